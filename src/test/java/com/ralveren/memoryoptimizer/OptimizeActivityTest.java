/*
 * Robolectric tests for the main optimize screen and the helpers behind it. setUp fixes 3 GB of
 * RAM and known block counts for both storage directories, so each shown figure can be checked as
 * exact megabytes. runTimers advances both real time, for Timer threads, and the main looper.
 * setMemory and runTimers are also used by the notification tests and Start.
 */
package com.ralveren.memoryoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.ralveren.memoryoptimizer.Activities.Launch.OptimizeActivity;
import com.ralveren.memoryoptimizer.Manager.RamDetails;
import com.ralveren.memoryoptimizer.Manager.StorageDetails;
import com.ralveren.memoryoptimizer.Service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptimizeActivityTest {
    Application app;
    ActivityManager activityManager;

    /**
     * Works in 50 ms slices, rounding up: 300 gives six slices, 320 gives seven. Each slice sleeps
     * for real so Timer threads fire, then idles the main looper by the same amount so work posted
     * to it runs.
     */
    static void runTimers(long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Both values are in bytes; the shadow ActivityManager then returns them from getMemoryInfo to
     * any code in the test.
     */
    static void setMemory(long total, long available) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = total;
        memoryInfo.availMem = available;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // 3 GB of RAM, 1032 MB of it available; 4096-byte blocks.
        setMemory(3L << 30, 1032L << 20);
        // registerStats takes block count, free blocks and available blocks: 1<<20 blocks of 4096
        // bytes are 4096 MB, and 1<<18 available blocks are 1024 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
        // External storage is 2048 MB in all, 512 MB free but only 256 MB available; the screen
        // must show 256, so it reads available blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 19, 1 << 17, 1 << 16);
    }

    static String text(OptimizeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsRamAndStorageAndStartsTheService() throws Exception {
        ActivityController<OptimizeActivity> controller = Robolectric.buildActivity(OptimizeActivity.class).setup();
        OptimizeActivity activity = controller.get();
        runTimers(700);
        assertEquals("3072", text(activity, R.id.totalRamTv));
        // Used RAM is total minus available: 3072 - 1032 = 2040.
        assertEquals("2040", text(activity, R.id.usageRamTV));
        assertEquals("1032", text(activity, R.id.freeRamTV));
        // 2040 MB used of 30 MB per percent, exactly 68.
        assertEquals(68, ((ArcProgress) activity.findViewById(R.id.arc_progress)).getProgress());
        assertEquals("4096", text(activity, R.id.totalInternalStorage));
        assertEquals("1024", text(activity, R.id.freeInternalMemory));
        assertEquals("3072", text(activity, R.id.usageInternalMemory));
        assertEquals("2048", text(activity, R.id.totalExternalStorage));
        assertEquals("256", text(activity, R.id.freeExternalStorage));
        assertEquals("1792", text(activity, R.id.usageExternalStorage));
        assertEquals(NotificationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // Its three timers end with it.
        long timers = timerThreads();
        controller.destroy();
        // Gives the cancelled timer threads time to end before they are counted again.
        Thread.sleep(100);
        assertEquals(timers - 3, timerThreads());
    }

    static long timerThreads() {
        // Counts every live thread in the JVM whose name starts with Timer-, the default name of
        // java.util.Timer threads, so only the change across destroy is checked.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void detailsKeepTheirUnits() {
        // Available RAM in whole megabytes, total in bytes; storage blocks of 4096 bytes in megabytes.
        setMemory(3L << 30, (5L << 20) + 1048575);
        assertEquals(3L << 30, RamDetails.totalRamSize(app));
        assertEquals(5, RamDetails.getFreeMemorySize(app));
        // 1100 blocks of 4096 bytes (4,505,600 bytes) give 4 MB; 300 available blocks (1,228,800
        // bytes) give 1 MB, and the 400 free blocks are not used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1100, 400, 300);
        assertEquals(4, StorageDetails.getTotalInternalMemorySize());
        assertEquals(1, StorageDetails.getAvailableInternalMemorySize());
        // External storage keeps setUp's 1<<16 available blocks: 256 MB.
        assertEquals(256, StorageDetails.getAvailableExternalMemorySize());
    }

    @Test
    public void clearCacheDeletesTheCacheFiles() throws Exception {
        OptimizeActivity activity = Robolectric.buildActivity(OptimizeActivity.class).setup().get();
        File cached = new File(app.getCacheDir(), "cached.tmp");
        assertTrue(cached.createNewFile());
        activity.clearCache();
        assertFalse(cached.exists());
    }

    @Test
    public void boostKillsBackgroundProcessesAndShowsSuccess() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.example.task", "com.example.task.Main");
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName("com.example.service", "com.example.service.Sync");
        // One running task and one running service, each from its own package, for the boost to
        // find.
        shadowOf(activityManager).setTasks(Arrays.asList(task));
        shadowOf(activityManager).setServices(Arrays.asList(service));
        OptimizeActivity activity = Robolectric.buildActivity(OptimizeActivity.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        Dialog rocket = ShadowDialog.getLatestDialog();
        assertTrue(rocket.isShowing());
        // 3.5 s covers the rocket dialog, the kills, the vibration and the switch to the success
        // dialog.
        runTimers(3500);
        // The shadow keeps only the last package passed to killBackgroundProcesses, so this shows
        // the service's package was killed last.
        assertEquals("com.example.service", shadowOf(activityManager).getBackgroundPackage());
        assertEquals(150, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(rocket.isShowing());
        MaterialDialog success = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals("Play Store", success.getActionButton(DialogAction.POSITIVE).getText().toString());
        assertEquals("Close", success.getActionButton(DialogAction.NEGATIVE).getText().toString());
        ArrayList<View> title = new ArrayList<>();
        // Searched as text in the whole window, which also finds a title held in a custom view.
        success.getWindow().getDecorView().findViewsWithText(title, "Success", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(title.isEmpty());
        // The positive button opens this app's own store page.
        success.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.ralveren.memoryoptimizer",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void openAppRatingPrefersTheStoreApp() {
        OptimizeActivity.openAppRating(app, "com.example.app");
        // With nothing to resolve the market: intent, the https store page is started instead,
        // flagged as a new task because the application context has no task of its own.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", web.getDataString());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        // Registers the store app as a handler for the market: intent, so the next call starts it
        // explicitly in that package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")), store);
        OptimizeActivity.openAppRating(app, "com.example.app");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.app", started.getDataString());
        assertEquals("com.android.vending", started.getComponent().getPackageName());
    }
}
