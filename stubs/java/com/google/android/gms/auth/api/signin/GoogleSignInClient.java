// Stand-in for Google Play services' GoogleSignInClient: its sign-in intent starts the device's
// account picker (see GoogleSignIn.ACTION_PICK_ACCOUNT).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_PICK_ACCOUNT);
    }
}
