/*
 * Opens the Facebook SDK's fixed, private shared-preferences file through the SDK's application
 * context and exposes it as one final field.
 */
package app.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;

import kotlin.jvm.internal.Intrinsics;

public final class AuthTokenStore {
    public final SharedPreferences preferences;

    public AuthTokenStore() {
        // Because the name is fixed, every instance shares one preferences store.
        SharedPreferences sharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.AuthenticationTokenManager.SharedPreferences", Context.MODE_PRIVATE);
        // Both checks throw if getSharedPreferences returned null; the long string is only the
        // label used in that failure message.
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "FacebookSdk.getApplicationContext()\n              .getSharedPreferences(\n                  AuthenticationTokenManager.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)");
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        this.preferences = sharedPreferences;
    }
}
