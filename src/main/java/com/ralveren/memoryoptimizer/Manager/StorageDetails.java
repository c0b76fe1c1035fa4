/*
 * Reads block counts from StatFs for the data directory or the external storage directory and
 * turns them into whole megabytes. Totals come from all blocks and availability from the available
 * blocks.
 */
package com.ralveren.memoryoptimizer.Manager;

import android.os.Environment;
import android.os.StatFs;

/**
 * Internal (data directory) and external storage figures, in whole megabytes.
 */
public class StorageDetails {

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The long cast comes before the product, so the product can't overflow int: 1100 blocks
        // of 4096 bytes are 4,505,600 bytes, which the division truncates to 4 MB.
        return (long) stat.getBlockCount() * stat.getBlockSize() / 1048576;
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1048576;
    }

    public static long getTotalExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) stat.getBlockCount() * stat.getBlockSize() / 1048576;
    }

    public static long getAvailableExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1048576;
    }
}
