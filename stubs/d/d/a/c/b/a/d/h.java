// Stand-in for Google Sign-In's mode table (a sign-in service, not rebuilt here): mode 1 takes the
// fallback intent, 2 the sign-in intent, 3 the no-implementation intent.
package d.d.a.c.b.a.d;

public final class h {
    public static final int[] a_5 = {1, 2, 3};
}
