// Stand-in for Firebase Authentication's UserInfo: a user's profile.
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {

    String getDisplayName();

    String getEmail();

    Uri getPhotoUrl();
}
