// Stand-in for Google Sign-In's intent maker (a sign-in service, not rebuilt here): the intent
// that starts the sign-in screen with the asked scopes, and a logger.
package d.d.a.c.b.a.d.c;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class h {
    public static final Logger a = new Logger("GoogleSignIn");

    public static final class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void a(String message) {
            Log.d(tag, message);
        }
    }

    public static Intent a(Context context, GoogleSignInOptions options) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.e) {
            scopes.add(scope.getScopeUri());
        }
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("package", context.getPackageName())
                .putStringArrayListExtra("scopes", scopes);
    }
}
