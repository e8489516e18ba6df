// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth), which
// can't be had here. It accepts only the id tokens that the Google sign-in stand-in handed out from
// the account picker, and keeps the signed-in user in memory until signOut().
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.getAccountForIdToken(credential.idToken);
        if (account == null)
            return new Task<>(null, new Exception("The supplied auth credential is malformed or has expired."));

        currentUser = new FirebaseUser(account.getDisplayName(), account.getEmail(), account.getPhotoUrl());
        return new Task<>(new AuthResult(), null);
    }

    /** Null while nobody is signed in. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
