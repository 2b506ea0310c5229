// Stand-in for Google Sign-In's account (a sign-in service, not rebuilt here): what the sign-in
// screen returns under GoogleSignIn.EXTRA_ACCOUNT.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.io.Serializable;

/**
 * Serializable here so it can travel as an Intent extra; the Play services class is Parcelable
 * instead.
 */
public final class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final String photoUrl;
    private final String email;

    public GoogleSignInAccount(String id, String displayName, String givenName, String familyName,
            String photoUrl, String email) {
        this.id = id;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getEmail() {
        return email;
    }
}
