package com.ralveren.memoryoptimizer.Manager;

import android.app.ActivityManager;
import android.content.Context;

/**
 * RAM figures of the device, read from ActivityManager.MemoryInfo.
 */
public class RamDetails {

    /**
     * Total RAM in bytes.
     */
    public static long totalRamSize(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        return mi.totalMem;
    }

    /**
     * Available RAM in whole megabytes.
     */
    public static long getFreeMemorySize(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        return mi.availMem / 1048576;
    }
}
