// Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt here). It starts the
// login screen for result with the asked permissions; the screen answers with the extras named
// here. A cancel, an error or a token then reaches the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_EXPIRES_IN = "expires_in";
    public static final String EXTRA_ERROR = "error";

    private static LoginManager instance;
    private final Set<String> requested = new HashSet<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requested.clear();
        requested.addAll(permissions);
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * A CallbackManager that is not a CallbackManagerImpl fails here with a ClassCastException,
     * where the SDK throws a FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                (resultCode, data) -> deliver(resultCode, data, callback));
    }

    private boolean deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            callback.onCancel();
            return true;
        }
        String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token == null) {
            String error = data.getStringExtra(EXTRA_ERROR);
            callback.onError(new FacebookException(error == null ? "The login gave no access token" : error));
            return true;
        }
        long expiresIn = data.getLongExtra(EXTRA_EXPIRES_IN, 0);
        AccessToken accessToken = new AccessToken(token,
                expiresIn > 0 ? new Date(System.currentTimeMillis() + expiresIn * 1000) : null);
        AccessToken.setCurrentAccessToken(accessToken);
        ArrayList<String> grantedList = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
        Set<String> granted = grantedList == null ? new HashSet<>() : new HashSet<>(grantedList);
        Set<String> denied = new HashSet<>(requested);
        denied.removeAll(granted);
        callback.onSuccess(new LoginResult(accessToken, granted, denied));
        return true;
    }
}
