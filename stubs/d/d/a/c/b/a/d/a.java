// Stand-in for Google Sign-In's client (a sign-in service, not rebuilt here): its context, its
// options and the mode in which it signs in.
package d.d.a.c.b.a.d;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class a {
    /** The mode of a client whose sign-in screen is at hand: the plain sign-in intent. */
    private static final int MODE_SIGN_IN = 2;

    public final Context a_5;
    public final Object c_4;

    public a(Activity activity, GoogleSignInOptions options) {
        this.a_5 = activity;
        this.c_4 = options;
    }

    /** The options that the client was made with. */
    public Object b() {
        return c_4;
    }

    /** The mode, 1 to 3, that h.a_5 maps to the intent to make. */
    public int c() {
        return MODE_SIGN_IN;
    }
}
