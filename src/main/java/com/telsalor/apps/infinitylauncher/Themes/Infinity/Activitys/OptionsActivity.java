/*
 * Shows the signed-in Firebase user's email, display name and photo, and routes button taps to
 * closing this screen, signing out, or opening the customization and behavior screens. onCreate
 * sets the layout, then setUpViews looks up the views and attaches listeners, then initViews fills
 * the profile views. That order matters because initViews writes into views that setUpViews
 * assigns. getFirebaseUser caches the current user in mUser and, when nobody is signed in, opens
 * the login screen and finishes this one.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.telsalor.apps.infinitylauncher.Activitys.LoginActivity;
import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.R;

public class OptionsActivity extends AppCompatActivity {

    private ImageView iv_user_img;
    private Button bt_user_clear,bt_back,bt_personalization,bt_behavior;
    private TextView tv_user_name,tv_user_email;
    private FirebaseUser mUser;


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        setUpViews();
        initViews();
    }



    private void setUpViews(){
        iv_user_img = (ImageView) findViewById(R.id.iv_user_image);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_email = (TextView) findViewById(R.id.tv_user_email);
        bt_user_clear = (Button) findViewById(R.id.bt_clear_user);
        bt_personalization = (Button) findViewById(R.id.bt_personalization);
        bt_behavior = (Button) findViewById(R.id.bt_behavior);

        bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bt_user_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogOut();
            }
        });

        bt_personalization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Customization opens only when the storage permission check passes; otherwise
                // Helper shows its permission dialog and nothing is started.
                if (!Helper.checkStoragePermission(OptionsActivity.this)){
                    Helper.createPermissionAlertDialog(OptionsActivity.this);
                }else{
                    startActivity(new Intent(OptionsActivity.this, CustomizationActivity.class));
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                }
            }
        });

        bt_behavior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OptionsActivity.this, BehaviorActivity.class));
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
            }
        });

    }

    /**
     * Permission results are not acted on here; the customization button checks storage permission
     * again on each tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Signs out of Firebase, then relaunches the app's launch activity with
     * makeRestartActivityTask, which starts a new task and clears the existing one, so the back
     * stack is not returned to after sign-out.
     */
    private void LogOut() {
        FirebaseAuth.getInstance().signOut();
        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(Intent.makeRestartActivityTask(i.getComponent()));
    }

    /**
     * Asks FirebaseAuth only while mUser is still null. With nobody signed in it starts
     * LoginActivity, finishes this screen and returns null, and the next call asks FirebaseAuth
     * again.
     */
    private FirebaseUser getFirebaseUser(){
        if (mUser == null) {
            mUser = FirebaseAuth.getInstance().getCurrentUser(); //get the current logged in user

            //if user is not logged in
            if (mUser == null) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
        return mUser;
    }

    private void initViews() {
        //initializing view objects

        if (getFirebaseUser() != null) {
            // Each provider entry overwrites the same three views, so the values shown come from
            // the last entry in getProviderData(); the second getFirebaseUser() call returns the
            // cached mUser.
            for (UserInfo profile : getFirebaseUser().getProviderData()) {
                tv_user_email.setText(profile.getEmail());
                tv_user_name.setText(profile.getDisplayName());
                Glide.with(this).load(profile.getPhotoUrl()).into(iv_user_img);
            }

        }
    }
}
