package com.ralveren.memoryoptimizer.Google;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralveren.memoryoptimizer.R;

/**
 * The app's Application. It holds the one analytics tracker the screens send their hits to.
 */
public class Analytics extends Application {
    private Tracker mTracker;

    /**
     * Made on first use from the tracking id in the app's resources, then reused.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
