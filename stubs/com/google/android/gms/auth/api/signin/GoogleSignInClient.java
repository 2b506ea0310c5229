// Stand-in for Google Sign-In's client (a sign-in service, not rebuilt here): its context, its
// options and the mode in which it signs in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignInClient {
    /** For each mode: 1 takes the fallback intent, 2 the sign-in intent, 3 the no-implementation intent. */
    public static final int[] INTENT_KIND_BY_MODE = {1, 2, 3};
    /** The mode of a client whose sign-in screen is at hand: the plain sign-in intent. */
    private static final int MODE_SIGN_IN = 2;

    private final Context applicationContext;
    private final GoogleSignInOptions apiOptions;

    public GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.applicationContext = activity;
        this.apiOptions = options;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** The options that the client was made with. */
    public GoogleSignInOptions getApiOptions() {
        return apiOptions;
    }

    /** The mode, 1 to 3, that INTENT_KIND_BY_MODE maps to the intent to make. */
    public int getSignInMode() {
        return MODE_SIGN_IN;
    }
}
