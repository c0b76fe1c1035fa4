/*
 * Shows live RAM and storage figures on a dashboard and runs a timed boost dialog that kills
 * background processes. onCreate fills the storage views once, then starts three Timers: one
 * redraws RAM usage and the arc gauge every 500 ms on the UI thread, one posts a UI runnable every
 * 30 s after 5 s, and one runs Task to post available memory to the handler every second;
 * onDestroy cancels all three. Tapping the floating button calls ramOptimizeDialogOpen, which
 * chains self-cancelling timers to animate, kill processes and then show a success dialog whose
 * positive button leads to the store listing through openAppRating.
 */
package com.ralveren.memoryoptimizer.Activities.Launch;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralveren.memoryoptimizer.Google.Analytics;
import com.ralveren.memoryoptimizer.Manager.RamDetails;
import com.ralveren.memoryoptimizer.Manager.StorageDetails;
import com.ralveren.memoryoptimizer.R;
import com.ralveren.memoryoptimizer.Service.NotificationService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OptimizeActivity extends AppCompatActivity {
    /**
     * Caps how many running tasks and running services the boost step asks ActivityManager for;
     * each call returns at most this many entries.
     */
    private static final int maxNum = 64;
    private static String[] diz;
    FloatingActionButton fab;
    int i = 0;
    private Handler handler;
    /**
     * Weak handle to this activity, handed to the static MainHandler so the handler never holds a
     * strong reference to it.
     */
    private WeakReference<OptimizeActivity> ref;
    RelativeLayout more;
    ImageView moreIcon;
    /**
     * Set in onCreate before the memory Task is scheduled; Task and the boost step both read it,
     * so it must be non-null before either runs.
     */
    private ActivityManager manager;
    Tracker mTracker;
    /**
     * Each Timer owns its own background thread, and each of these three is cancelled in
     * onDestroy.
     */
    private Timer timer;
    private Timer ramTimer;
    private Timer timer_ads;

    /**
     * The no-argument Handler constructor binds the handler to the looper of the thread creating
     * the activity, which is the main thread for framework-created activities.
     */
    public OptimizeActivity() {
        this.ref = new WeakReference<>(this);
        this.handler = new MainHandler(this.ref);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        // Sends a start command to NotificationService on every creation; a service that is
        // already running just receives another start command.
        startService(new Intent(this, NotificationService.class));
        this.moreIcon = (ImageView) findViewById(R.id.more_icon_image_view);
        this.more = (RelativeLayout) findViewById(R.id.rl_more);
        final TextView totalRamTV = (TextView) findViewById(R.id.totalRamTv);
        final TextView usageRamTV = (TextView) findViewById(R.id.usageRamTV);
        final TextView freeRamTV = (TextView) findViewById(R.id.freeRamTV);
        TextView totalInternalStorage = (TextView) findViewById(R.id.totalInternalStorage);
        TextView freeInternalStorage = (TextView) findViewById(R.id.freeInternalMemory);
        TextView usageInternalStorage = (TextView) findViewById(R.id.usageInternalMemory);
        TextView totalExternalStorage = (TextView) findViewById(R.id.totalExternalStorage);
        TextView freeExternalStorage = (TextView) findViewById(R.id.freeExternalStorage);
        TextView usageExternalStorage = (TextView) findViewById(R.id.usageExternalStorage);
        final ArcProgress arcProgress = (ArcProgress) findViewById(R.id.arc_progress);
        arcProgress.setFinishedStrokeColor(Color.parseColor("#FFFFFF"));
        arcProgress.setUnfinishedStrokeColor(Color.parseColor("#00E676"));
        // Storage figures are read once here and not refreshed later; usage is total minus
        // available, with each value fetched by its own call.
        totalInternalStorage.setText("" + StorageDetails.getTotalInternalMemorySize());
        freeInternalStorage.setText("" + StorageDetails.getAvailableInternalMemorySize());
        usageInternalStorage.setText("" + (StorageDetails.getTotalInternalMemorySize() - StorageDetails.getAvailableInternalMemorySize()));
        totalExternalStorage.setText("" + StorageDetails.getTotalExternalMemorySize());
        freeExternalStorage.setText("" + StorageDetails.getAvailableExternalMemorySize());
        usageExternalStorage.setText("" + (StorageDetails.getTotalExternalMemorySize() - StorageDetails.getAvailableExternalMemorySize()));
        // Dividing by 1048576 (2^20) scales the raw total down, and the RAM timer below uses the
        // same scaled total.
        totalRamTV.setText("" + (RamDetails.totalRamSize(getApplicationContext()) / 1048576));
        // Refreshes the RAM usage figures twice a second
        this.ramTimer = new Timer();
        // TimerTask runs on the timer's background thread, so every view update is posted through
        // runOnUiThread.
        this.ramTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                OptimizeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        usageRamTV.setText("" + ((RamDetails.totalRamSize(OptimizeActivity.this.getApplicationContext()) / 1048576) - RamDetails.getFreeMemorySize(OptimizeActivity.this.getApplicationContext())));
                        freeRamTV.setText("" + RamDetails.getFreeMemorySize(OptimizeActivity.this.getApplicationContext()));
                        // Gauge math: percent is one hundredth of the scaled total, and used
                        // divided by it gives a value from 0 to 100; for a total of 4000 and free
                        // of 1000, used is 3000, percent is 40 and the arc shows 75. Both
                        // divisions are integer, so fractions are dropped.
                        int usRam = (int) ((RamDetails.totalRamSize(OptimizeActivity.this.getApplicationContext()) / 1048576) - RamDetails.getFreeMemorySize(OptimizeActivity.this.getApplicationContext()));
                        int percent = (int) ((RamDetails.totalRamSize(OptimizeActivity.this.getApplicationContext()) / 1048576) / 100);
                        arcProgress.setProgress(usRam / percent);
                    }
                });
            }
        }, 0L, 500L);
        // One intent is shared by the icon and its surrounding row, so either tap opens the more
        // screen.
        final Intent moreIntent = new Intent(getApplicationContext(), more.class);
        this.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptimizeActivity.this.startActivity(moreIntent);
            }
        });
        this.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptimizeActivity.this.startActivity(moreIntent);
            }
        });
        this.timer_ads = new Timer();
        // First fires 5 s after creation and then every 30 s, posting a UI runnable each time
        // until onDestroy cancels it.
        this.timer_ads.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                OptimizeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }, 5000L, 30000L);
        // Requires the Application subclass to be Analytics; one screen view hit is sent per
        // onCreate.
        this.mTracker = ((Analytics) getApplication()).getDefaultTracker();
        this.mTracker.setScreenName("Optimizer Activty ~ tugsahhhsj");
        this.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        this.fab = (FloatingActionButton) findViewById(R.id.fab);
        this.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptimizeActivity.this.ramOptimizeDialogOpen();
            }
        });
        this.manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        this.timer = new Timer();
        // Task runs immediately and then with a one-second fixed delay, posting the available
        // memory to the handler until onDestroy cancels the timer.
        this.timer.schedule(new Task(), 0L, 1000L);
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
        // Marks a test device and the emulator as test devices on the request, then loads it into
        // the native ad view.
        AdRequest request = new AdRequest.Builder().addTestDevice("631F7B157A029E29126C367ACF1ACE15").addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(request);
        final LinearLayout adview_layout = (LinearLayout) findViewById(R.id.lin_lay_adview);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad row grows to fit only after an ad has loaded.
                adview_layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_optimize, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the boost sequence on timers: at 0 ms the dialog opens with the launch animation, at
     * 800 ms the rocket switches to the rotate animation, at 2100 ms processes are killed and the
     * exit animation is set, and 800 ms later the dialog closes, the success dialog appears and
     * the phone vibrates for 150 ms, about 2.9 s in total. Each step hops to the UI thread with
     * runOnUiThread.
     */
    public void ramOptimizeDialogOpen() {
        final Dialog dialog = new Dialog(this);
        // It must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent, so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.ram_optimizer_dialog);
        final ImageView rocket_iv = (ImageView) dialog.findViewById(R.id.rocket_);
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.animation_ram_boosy);
        final Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.rotate_);
        rocket_iv.setAnimation(anim);
        // Built up front and shown only by the final timer; its positive button opens this app's
        // store listing using the application context, which openAppRating starts with new-task
        // flags.
        final MaterialStyledDialog successDialog = new MaterialStyledDialog.Builder(this).setTitle(getString(R.string.succes)).setDescription(getString(R.string.accelerated_device) + "\n" + getString(R.string.evaulated_the_app) + "\n").setStyle(Style.HEADER_WITH_ICON).setIcon(R.drawable.space).withDialogAnimation(true).setPositiveText("Play Store").setNegativeText(getString(R.string.close)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                OptimizeActivity.openAppRating(OptimizeActivity.this.getApplicationContext(), "com.ralveren.memoryoptimizer");
            }
        }).build();
        final Timer rotateTimer = new Timer();
        // A period of 1999999999 ms is about 23 days. The timer cancels itself, so it fires once,
        // 800 ms after the dialog opens.
        rotateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                rotateTimer.cancel();
                OptimizeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rocket_iv.setAnimation(anim1);
                    }
                });
            }
        }, 800L, 1999999999L);
        // Kills background processes, then shows the success dialog
        final Timer killTimer = new Timer();
        // First fires 2100 ms after the dialog opens; the runnable cancels killTimer on its first
        // pass, stopping the one-second repeats.
        killTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                OptimizeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Animation gotoAnim = AnimationUtils.loadAnimation(OptimizeActivity.this.getApplicationContext(), R.anim.goto_anim);
                        // Requests a garbage collection in this process only; it has no effect on
                        // the processes killed below.
                        System.gc();
                        try {
                            // Package names come from each task's base activity and each service's
                            // component; killBackgroundProcesses needs the
                            // KILL_BACKGROUND_PROCESSES permission and only ends that package's
                            // background processes.
                            List<ActivityManager.RunningTaskInfo> tasks = OptimizeActivity.this.manager.getRunningTasks(maxNum);
                            List<ActivityManager.RunningServiceInfo> services = OptimizeActivity.this.manager.getRunningServices(maxNum);
                            for (ActivityManager.RunningTaskInfo item : tasks) {
                                OptimizeActivity.this.manager.killBackgroundProcesses(item.baseActivity.getPackageName());
                            }
                            for (ActivityManager.RunningServiceInfo item2 : services) {
                                OptimizeActivity.this.manager.killBackgroundProcesses(item2.service.getPackageName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(dialog.getContext(), "Exception!," + e, Toast.LENGTH_LONG).show();
                        }
                        rocket_iv.setAnimation(gotoAnim);
                        killTimer.cancel();
                        // vibrate needs the VIBRATE permission.
                        final Vibrator vib = (Vibrator) OptimizeActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                        final Timer successTimer = new Timer();
                        // Fires once, 800 ms later; cancelling inside the UI runnable stops the
                        // roughly 23-day repeat.
                        successTimer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                OptimizeActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // cancel dismisses the boost dialog before the success
                                        // dialog takes the screen.
                                        dialog.cancel();
                                        successDialog.show();
                                        successTimer.cancel();
                                        vib.vibrate(150L);
                                    }
                                });
                            }
                        }, 800L, 1999999999L);
                    }
                });
            }
        }, 2100L, 1000L);
        dialog.show();
    }

    /**
     * Deletes the top-level entries of the app cache directory. listFiles returns null when the
     * directory cannot be listed, and File.delete returns false without throwing for a non-empty
     * folder, so nested files stay.
     */
    public void clearCache() {
        Log.i("TAG", "Clearing Cache.");
        File dir = getApplicationContext().getCacheDir();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // The RAM refresh, ad and memory timers stop with the activity, which they would otherwise keep.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.ramTimer.cancel();
        this.timer_ads.cancel();
        this.timer.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Opens the store page for packName. It asks the package manager which activities handle the
     * market URI, and if one belongs to the Play Store package it pins the intent to that
     * component and starts it in a new task. When none matches, including when the list is empty,
     * it falls back to the web listing.
     */
    public static void openAppRating(Context context, String packName) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packName));
        boolean marketFound = false;
        List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                // setFlags replaces any earlier flags; NEW_TASK is needed because callers pass a
                // non-activity context.
                rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                marketFound = true;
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

    /**
     * Static, so it keeps no implicit reference to the activity and holds it only through the weak
     * reference passed in.
     */
    private static class MainHandler extends Handler {
        private WeakReference<OptimizeActivity> ref;

        public MainHandler(WeakReference<OptimizeActivity> r) {
            this.ref = r;
        }

        /**
         * Messages posted by Task are delivered here on the looper the handler was bound to, with
         * the formatted string in obj.
         */
        @Override
        public void handleMessage(Message msg) {
        }
    }

    // Posts the available memory to the handler
    private class Task extends TimerTask {
        /**
         * Reused on every run; getMemoryInfo overwrites its fields each time.
         */
        private ActivityManager.MemoryInfo mem;

        public Task() {
            this.mem = new ActivityManager.MemoryInfo();
        }

        @Override
        public void run() {
            OptimizeActivity.this.manager.getMemoryInfo(this.mem);
            long avail = this.mem.availMem;
            // Message.obtain takes a message from the shared pool rather than allocating one every
            // second.
            Message message = Message.obtain();
            // availMem is in bytes, so shifting right by 20 gives whole mebibytes: 1,610,612,736
            // bytes becomes Available : 1536MB.
            message.obj = "Available : " + String.valueOf(avail >> 20) + "MB";
            OptimizeActivity.this.handler.sendMessage(message);
        }
    }
}
