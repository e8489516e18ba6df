// Stand-in for Google Play services' GoogleSignInAccount: the account the picker returned.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Keeps only four profile fields; the library's account also holds an id, granted scopes and a
 * server auth code.
 */
public class GoogleSignInAccount {

    private String idToken;
    private String email;
    private String displayName;
    private Uri photoUrl;

    GoogleSignInAccount(String idToken, String email, String displayName, Uri photoUrl) {
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
