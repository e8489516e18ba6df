// Stand-in for Firebase Authentication's AuthResult. The callers only ask whether the sign-in task
// succeeded; the user is then FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
