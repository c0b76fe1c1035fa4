/*
 * Builds three parallel lists (icon, label and package name) from every package of every running
 * app process. It hands them, with their count, to RunningAppsAdapter for the list in the layout.
 * One process can give several rows, and a package found in two processes is listed twice.
 */
package com.ralveren.memoryoptimizer.Activities.More;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.ralveren.memoryoptimizer.Adapter.RunningAppsAdapter;
import com.ralveren.memoryoptimizer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the packages of the running app processes, each with a clear button.
 */
public class RunningAppList extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_app_list);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = getPackageManager();
        List<Drawable> icons = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            for (String pack : process.pkgList) {
                // A package the PackageManager doesn't know is left out.
                try {
                    ApplicationInfo info = packageManager.getApplicationInfo(pack, 0);
                    icons.add(packageManager.getApplicationIcon(info));
                    names.add(packageManager.getApplicationLabel(info).toString());
                    // The package is added after the lookup that throws NameNotFoundException, so
                    // that exception leaves all three lists untouched and index i still names one
                    // app in each.
                    packages.add(pack);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.running_app_list);
        // The count is names.size(), which leaves out unknown packages: in the test, three
        // processes with one unknown package give two rows.
        list.setAdapter(new RunningAppsAdapter(this, icons, names, names.size(), packages));
    }
}
