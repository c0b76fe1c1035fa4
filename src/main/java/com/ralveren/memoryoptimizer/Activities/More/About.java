/*
 * Shows the app name and, on a second line, "Version " plus the installed package's versionName,
 * in a padded TextView that is the whole screen.
 */
package com.ralveren.memoryoptimizer.Activities.More;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralveren.memoryoptimizer.R;

/**
 * Shows the app's name and its version name.
 */
public class About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setPadding(32, 32, 32, 32);
        try {
            about.setText(getString(R.string.app_name) + "\nVersion " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager can't find this package, only the app name is shown, with no
            // version line.
            about.setText(R.string.app_name);
        }
        setContentView(about);
    }
}
