/*
 * Startup screen that sends the user to LoginActivity when no linked site domain is stored, and to
 * MainActivity otherwise, then closes itself.
 */
package com.lantario.driverapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreenActivity extends AppCompatActivity {

    public final int LOGIN_REQUEST = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the splash screen to portrait on devices that are not tablets
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_splash);

        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this);

        Intent launchIntent;

        // Same emptiness check as `MyApp.isLinked`.
        if (preferences.getString(getString(R.string.linked_site_domain), "").isEmpty()) {
            // App not Setup
            launchIntent = new Intent(getBaseContext(), LoginActivity.class);
        } else {
            // App Setup
            launchIntent = new Intent(getBaseContext(), MainActivity.class);
        }

        startActivity(launchIntent);
        // finish removes the splash from the back stack, so pressing Back on the next screen does
        // not return here.
        finish();
    }
}
