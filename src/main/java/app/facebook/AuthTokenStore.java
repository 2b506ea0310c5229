package app.facebook;

import android.content.SharedPreferences;

import app.facebook.FacebookSdk;

import f.m.c.h;

public final class AuthTokenStore {
    public final SharedPreferences preferences;

    public AuthTokenStore() {
        FacebookSdk facebookSdk = FacebookSdk.a_5;
        // Mode 0 is Context.MODE_PRIVATE. Because the name is fixed, every instance shares one
        // preferences store.
        SharedPreferences sharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.AuthenticationTokenManager.SharedPreferences", 0);
        h.a(sharedPreferences, "FacebookSdk.getApplicationContext()\n              .getSharedPreferences(\n                  AuthenticationTokenManager.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)");
        h.b(sharedPreferences, "sharedPreferences");
        this.preferences = sharedPreferences;
    }
}
