/*
 * Shows a Google sign-in button, but a tap first opens a terms dialog, and only agreeing starts
 * the Google account picker. The picked account's ID token becomes a Firebase credential, and a
 * successful Firebase sign-in opens MainActivity and finishes this activity. The options in gso
 * are built in onCreate and read later by signIn, and RC_SIGN_IN links the picker's result back to
 * onActivityResult. A storage-permission check also runs when the screen is created.
 */
package com.telsalor.apps.infinitylauncher.Activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.R;

public class LoginActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;

    /**
     * Request code passed to startActivityForResult in signIn and checked in onActivityResult;
     * results with any other code are ignored there.
     */
    private int RC_SIGN_IN = 876;

    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions gso;

    private AlertDialog alert;

    private Button bt_loginWithGoogle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Requesting the ID token with the web client ID is what later gives account.getIdToken()
        // a token that GoogleAuthProvider can turn into a Firebase credential.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mAuth = FirebaseAuth.getInstance();

        bt_loginWithGoogle = findViewById(R.id.bt_logWithGoogle);
        bt_loginWithGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupAlertDialog();
            }
        });

        // When storage access is missing, Helper shows a permission dialog, and login stays
        // available either way because nothing here waits for the answer.
        boolean storage = Helper.checkStoragePermission(this);
        if (!storage) {
            Helper.createPermissionAlertDialog(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Builds a new dialog on each button tap and keeps it in alert so both button callbacks can
     * dismiss it. Agreeing starts signIn before dismissing, and declining only closes the dialog.
     */
    private void setupAlertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.termsTitle));
        builder.setMessage(getString(R.string.termsMessage));

        builder.setPositiveButton(getString(R.string.termsAgree), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                signIn();
                alert.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.termsDesagree), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });

        alert = builder.create();
        alert.show();
    }

    private void signIn() {
        // The client is created from gso here, so onCreate must already have built gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // getResult with ApiException.class rethrows a failed sign-in as that exception, so
            // firebaseAuthWithGoogle is reached only with a signed-in account. On failure the user
            // stays on this screen.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // Authenticate with Firebase using the Google account
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (Exception e) {
                String message = "" + e.getMessage();
            }
        }


    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        // Only the ID token is passed, and the access-token argument is null, so Firebase
        // authenticates from the token requested through gso.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {

                        // On failure nothing happens and the login screen stays open. On success,
                        // finish removes this screen so Back does not return to it.
                        if (task.isSuccessful()) {
                            Intent mainAc = new Intent(LoginActivity.this,
                                    com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity.class);
                            startActivity(mainAc);
                            finish();
                        }

                    }
                });
    }
}
