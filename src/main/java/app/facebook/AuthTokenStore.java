package app.facebook;

import android.content.SharedPreferences;

import app.facebook.FacebookSdk;

import kotlin.jvm.internal.Intrinsics;

public final class AuthTokenStore {
    public final SharedPreferences preferences;

    public AuthTokenStore() {
        FacebookSdk facebookSdk = FacebookSdk.a_5;
        // Mode 0 is Context.MODE_PRIVATE. Because the name is fixed, every instance shares one
        // preferences store.
        SharedPreferences sharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.AuthenticationTokenManager.SharedPreferences", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "FacebookSdk.getApplicationContext()\n              .getSharedPreferences(\n                  AuthenticationTokenManager.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)");
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        this.preferences = sharedPreferences;
    }
}
