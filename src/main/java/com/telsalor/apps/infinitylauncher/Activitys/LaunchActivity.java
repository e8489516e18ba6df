/*
 * Forwards straight to the Infinity theme's MainActivity and finishes itself, so this activity
 * never shows a screen of its own.
 */
package com.telsalor.apps.infinitylauncher.Activitys;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;

public class LaunchActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launch = new Intent(this, MainActivity.class);
        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launch);
        // Zero for both animations turns off the enter and exit transitions, so the hand-off looks
        // instant.
        this.overridePendingTransition(0, 0);
        finish();

    }
}
