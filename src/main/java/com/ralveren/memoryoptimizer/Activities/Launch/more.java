/*
 * Lists the app's secondary screens and links, each reachable from a row layout, a text button and
 * an image button that share one intent. onCreate builds an intent per target (about, running
 * apps, other apps, settings, Facebook login), wires all three views of each row to it, and sends
 * one analytics screen view. The charge row works differently: openApp tries to launch that
 * package and returns false when it has no launch intent, and in that case openAppRating opens its
 * store listing instead.
 */
package com.ralveren.memoryoptimizer.Activities.Launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralveren.memoryoptimizer.Activities.More.About;
import com.ralveren.memoryoptimizer.Activities.More.OtherApplications;
import com.ralveren.memoryoptimizer.Activities.More.RunningAppList;
import com.ralveren.memoryoptimizer.Activities.More.Settings;
import com.ralveren.memoryoptimizer.FacebookAPI.FacebookLogin;
import com.ralveren.memoryoptimizer.Google.Analytics;
import com.ralveren.memoryoptimizer.R;

import java.util.List;

public class more extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // Shows the up arrow in the action bar; under a theme without a support action bar,
        // getSupportActionBar returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout about = (LinearLayout) findViewById(R.id.about_linear_layout);
        Button about_button = (Button) findViewById(R.id.about_button);
        ImageButton about_image_button = (ImageButton) findViewById(R.id.about_image_button);
        // Intents are built once with the application context but started from this activity, so
        // they need no new-task flag.
        final Intent about_intent = new Intent(getApplicationContext(), About.class);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(about_intent);
            }
        });
        about_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(about_intent);
            }
        });
        about_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(about_intent);
            }
        });
        // Running apps entry: the button, image button and row all start this same intent.
        final Intent runApp = new Intent(getApplicationContext(), RunningAppList.class);
        Button running_app_button = (Button) findViewById(R.id.runninApp_button);
        ImageButton running_app_image_btton = (ImageButton) findViewById(R.id.running_app_imagebuttn);
        LinearLayout linearLayout_running_app = (LinearLayout) findViewById(R.id.running_app_linear_layout);
        running_app_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(runApp);
            }
        });
        running_app_image_btton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(runApp);
            }
        });
        linearLayout_running_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(runApp);
            }
        });
        // Other applications entry, wired the same way across its three views.
        final Intent oth_app = new Intent(getApplicationContext(), OtherApplications.class);
        Button oth_app_button = (Button) findViewById(R.id.other_app_button);
        ImageButton oth_app_image_btton = (ImageButton) findViewById(R.id.other_app_image_button);
        LinearLayout linearLayout_oth_app = (LinearLayout) findViewById(R.id.other_app_linera_layout);
        oth_app_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(oth_app);
            }
        });
        oth_app_image_btton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(oth_app);
            }
        });
        linearLayout_oth_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(oth_app);
            }
        });
        // Settings entry; a tap on any of its three views opens the same screen.
        final Intent settings = new Intent(getApplicationContext(), Settings.class);
        Button setting_button = (Button) findViewById(R.id.setting_button);
        ImageButton setting_image_btton = (ImageButton) findViewById(R.id.setting_image_button);
        LinearLayout settings_lin_lay = (LinearLayout) findViewById(R.id.setting_lin_lay);
        setting_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(settings);
            }
        });
        setting_image_btton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(settings);
            }
        });
        settings_lin_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(settings);
            }
        });
        // Facebook login entry, following the same three-view pattern as the rows above.
        final Intent lfb = new Intent(getApplicationContext(), FacebookLogin.class);
        Button lf_button = (Button) findViewById(R.id.lf_button);
        ImageButton lf_image_btton = (ImageButton) findViewById(R.id.lf_image_button);
        LinearLayout lf_lin_lay = (LinearLayout) findViewById(R.id.lf_linear_layout);
        lf_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(lfb);
            }
        });
        lf_image_btton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(lfb);
            }
        });
        lf_lin_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.this.startActivity(lfb);
            }
        });
        // Opens the charge app if installed, otherwise its store page
        LinearLayout charge_lin_lay = (LinearLayout) findViewById(R.id.chrge_lin_lay);
        Button charge_button = (Button) findViewById(R.id.charge_button);
        ImageButton charge_ibutton = (ImageButton) findViewById(R.id.charge_image_button);
        // Each charge view repeats the same launch-or-store logic with the application context, so
        // both helpers must work with a non-activity Context.
        charge_lin_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!more.openApp(more.this.getApplicationContext(), "com.ralveren.quickcharge")) {
                    more.openAppRating(more.this.getApplicationContext(), "com.ralveren.quickcharge");
                }
            }
        });
        charge_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!more.openApp(more.this.getApplicationContext(), "com.ralveren.quickcharge")) {
                    more.openAppRating(more.this.getApplicationContext(), "com.ralveren.quickcharge");
                }
            }
        });
        charge_ibutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!more.openApp(more.this.getApplicationContext(), "com.ralveren.quickcharge")) {
                    more.openAppRating(more.this.getApplicationContext(), "com.ralveren.quickcharge");
                }
            }
        });
        // Requires the Application to be Analytics; one screen view is sent each time this
        // activity is created.
        Tracker mTracker = ((Analytics) getApplication()).getDefaultTracker();
        mTracker.setScreenName("More applications -tugsahhhsj");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * onStart, onStop and onDestroy add nothing beyond the superclass behaviour.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true once the launch intent for packageName has been started, and false when the
     * package manager has none, which happens when the package is not installed or has no launcher
     * activity.
     */
    public static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageName);
        if (i == null) {
            return false;
        }
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // Launch intents from getLaunchIntentForPackage already carry FLAG_ACTIVITY_NEW_TASK, so
        // starting them from the application context works.
        context.startActivity(i);
        return true;
    }

    /**
     * Same lookup as OptimizeActivity.openAppRating: the market URI intent is pinned to the Play
     * Store's handling activity when it is among the resolved activities, and otherwise the https
     * listing opens in whatever handles web links.
     */
    public static void openAppRating(Context context, String packName) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packName));
        boolean marketFound = false;
        // queryIntentActivities with flags 0 lists every matching activity; an empty list goes
        // straight to the web fallback.
        List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                // setFlags replaces prior flags; a new task is required because the caller's
                // context may not be an activity, and reset-task-if-needed lets the system reset
                // an existing store task when bringing it forward.
                rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                marketFound = true;
                // Stops at the first matching store activity, so this branch starts at most one
                // intent.
                break;
            }
        }
        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packName));
            // Callers pass the application context, which needs a new task to start an activity.
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        }
    }
}
