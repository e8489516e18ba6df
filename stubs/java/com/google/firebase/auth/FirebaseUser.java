// Stand-in for Firebase Authentication's FirebaseUser: the signed-in user, with the Google account's
// profile.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class FirebaseUser implements UserInfo {

    private String displayName;
    private String email;
    private Uri photoUrl;

    FirebaseUser(String displayName, String email, Uri photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** One entry: the profile from the Google account signed in with. */
    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(this);
    }
}
