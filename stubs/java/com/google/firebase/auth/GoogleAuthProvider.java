// Stand-in for Firebase Authentication's GoogleAuthProvider: makes a credential of a Google id token.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    /**
     * The accessToken is dropped, while Firebase's provider keeps it.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
