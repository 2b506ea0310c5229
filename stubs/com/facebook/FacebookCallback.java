// Stand-in for the Facebook SDK's login callback (a sign-in service, not rebuilt here): onCancel on
// a cancel, onError on an error, onSuccess with the LoginResult on success.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onCancel();

    void onError(FacebookException error);

    void onSuccess(RESULT result);
}
