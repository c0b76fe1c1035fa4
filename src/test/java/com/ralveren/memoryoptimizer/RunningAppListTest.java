/*
 * Robolectric test of RunningAppList and its adapter. Three running processes are faked, two of
 * them with installed packages, and the list must show only those two. Clearing row 0 must kill
 * its package and its process only. That row then shows "Cleaned!" with its button hidden, while
 * row 1 stays as it was.
 */
package com.ralveren.memoryoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveren.memoryoptimizer.Activities.More.RunningAppList;
import com.ralveren.memoryoptimizer.Adapter.RunningAppsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunningAppListTest {
    Application app = RuntimeEnvironment.getApplication();
    ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    @Test
    public void listsRunningAppsAndClearsOne() {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // The unknown package has no label and is never installed, so RunningAppList skips it.
        String[][] apps = {{"com.example.one", "One"}, {"com.example.two", "Two"}, {"com.example.unknown", null}};
        int pid = 1000;
        for (String[] entry : apps) {
            if (entry[1] != null) {
                PackageInfo info = new PackageInfo();
                info.packageName = entry[0];
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = entry[0];
                info.applicationInfo.nonLocalizedLabel = entry[1];
                shadowOf(app.getPackageManager()).installPackage(info);
            }
            // Each process carries just its own package and gets the next pid: 1000, 1001, 1002.
            processes.add(new ActivityManager.RunningAppProcessInfo(entry[0], pid++, new String[]{entry[0]}));
        }
        shadowOf(activityManager).setProcesses(processes);
        RunningAppList activity = Robolectric.buildActivity(RunningAppList.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.running_app_list);
        RunningAppsAdapter adapter = (RunningAppsAdapter) list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("One", name(adapter.getView(0, null, list)));
        assertEquals("Two", name(adapter.getView(1, null, list)));

        adapter.getView(0, null, list).findViewById(R.id.clear_button_row).performClick();
        // The shadow records the last package passed to killBackgroundProcesses.
        assertEquals("com.example.one", shadowOf(activityManager).getBackgroundPackage());
        // pid 1000 belongs to the first process, com.example.one; 1001, com.example.two's process,
        // must survive.
        assertTrue(ShadowProcess.wasKilled(1000));
        assertFalse(ShadowProcess.wasKilled(1001));
        // Rows are rebuilt with a null convertView, so the cleaned state read here is held by the
        // adapter, not by the earlier row view.
        View cleaned = adapter.getView(0, null, list);
        assertEquals("Cleaned!", name(cleaned));
        // INVISIBLE hides the button but keeps its space in the row.
        assertEquals(View.INVISIBLE, cleaned.findViewById(R.id.clear_button_row).getVisibility());
        View other = adapter.getView(1, null, list);
        assertEquals("Two", name(other));
        assertEquals(View.VISIBLE, other.findViewById(R.id.clear_button_row).getVisibility());

        assertFalse(adapter.isSystemApp("com.example.two"));
        // A package the PackageManager doesn't know also counts as not a system app.
        assertFalse(adapter.isSystemApp("com.example.unknown"));
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.app_name_text_row)).getText().toString();
    }
}
