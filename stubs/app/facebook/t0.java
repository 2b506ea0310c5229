// Stand-in for the Facebook SDK's Graph response (a sign-in service, not rebuilt here): c is the
// response body, null when no answer came.
package app.facebook;

public final class t0 {
    public final String c;

    public t0(String body) {
        this.c = body;
    }
}
