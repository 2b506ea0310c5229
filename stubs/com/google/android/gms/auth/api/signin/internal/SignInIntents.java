// Stand-in for Google Sign-In's intent maker (a sign-in service, not rebuilt here): the intent
// that starts the sign-in screen with the asked scopes, and a logger.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.logging.Logger;

import java.util.ArrayList;

public final class SignInIntents {
    public static final Logger LOGGER = new Logger("GoogleSignIn");

    public static Intent getSignInIntent(Context context, GoogleSignInOptions options) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.getScopes()) {
            scopes.add(scope.getScopeUri());
        }
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("package", context.getPackageName())
                .putStringArrayListExtra("scopes", scopes);
    }
}
