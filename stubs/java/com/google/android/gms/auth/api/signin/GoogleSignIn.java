// Stand-in for Google Play services' GoogleSignIn (com.google.android.gms:play-services-auth),
// which can't be had here. The sign-in intent asks the device's account picker (ACTION_PICK_ACCOUNT)
// and the picker answers with the chosen account in the EXTRA_* extras.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignIn {

    /** Action of the account picker that getSignInIntent() starts. */
    public static final String ACTION_PICK_ACCOUNT = "com.google.android.gms.auth.ACCOUNT_PICKER";

    /** Extras of the picker's result intent; with no id token the picker counts as cancelled. */
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.extra.ID_TOKEN";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.extra.EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.extra.DISPLAY_NAME";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.extra.PHOTO_URL";

    /** Status code of a cancelled sign-in. */
    public static final int SIGN_IN_CANCELLED = 12501;

    // Accounts handed out, by id token, so that Firebase accepts only those tokens.
    private static final Map<String, GoogleSignInAccount> accounts = new HashMap<>();

    /**
     * Both arguments are ignored here, while the real getClient builds its client from the
     * options.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null)
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));

        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(idToken, data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), photoUrl == null ? null : Uri.parse(photoUrl));
        synchronized (accounts) {
            accounts.put(idToken, account);
        }
        return new Task<>(account, null);
    }

    /** The account a picked id token belongs to, or null for a token never handed out. */
    public static GoogleSignInAccount getAccountForIdToken(String idToken) {
        synchronized (accounts) {
            return accounts.get(idToken);
        }
    }
}
