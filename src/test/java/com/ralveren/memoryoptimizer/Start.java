package com.ralveren.memoryoptimizer;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.ralveren.memoryoptimizer.Activities.Launch.OptimizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app on Robolectric's device, as its host, and prints what the main screen shows.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // The device: 4 GB of RAM with 1.5 GB available, 32 GB internal and 16 GB external storage
        // (Robolectric's blocks are 4096 bytes).
        OptimizeActivityTest.setMemory(4L << 30, 1536L << 20);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8 << 20, 3 << 20, 3 << 20);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 1 << 20, 1 << 20);

        Activity activity = Robolectric.buildActivity(OptimizeActivity.class).setup().get();
        OptimizeActivityTest.runTimers(1500);
        String[][] rows = {{"RAM", "totalRamTv", "usageRamTV", "freeRamTV"},
                {"Internal", "totalInternalStorage", "usageInternalMemory", "freeInternalMemory"},
                {"External", "totalExternalStorage", "usageExternalStorage", "freeExternalStorage"}};
        System.out.println("MB        total   used    free");
        for (String[] row : rows) {
            System.out.printf("%-9s", row[0]);
            for (int i = 1; i < 4; i++) {
                int id = activity.getResources().getIdentifier(row[i], "id", activity.getPackageName());
                System.out.printf(" %-7s", ((TextView) activity.findViewById(id)).getText());
            }
            System.out.println();
        }
        System.out.println("RAM arc: " + ((ArcProgress) activity.findViewById(R.id.arc_progress)).getProgress() + "%");
    }
}
