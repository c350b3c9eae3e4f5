// Stand-in for Google Analytics written for this project (not the original library): it sends
// nothing, it keeps the hits and the started activities in memory and logs them.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One instance per process, whatever context is passed. */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();
    private final List<Map<String, String>> hits = new ArrayList<>();
    private final List<String> activitiesStarted = new ArrayList<>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public synchronized void reportActivityStart(Activity activity) {
        activitiesStarted.add(activity.getClass().getName());
        logger.info("Activity started: " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        logger.info("Activity stopped: " + activity.getClass().getName());
    }

    /** Copy of the hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }

    /** Copy of the class names of the activities reported as started, oldest first. */
    public synchronized List<String> getActivitiesStarted() {
        return new ArrayList<>(activitiesStarted);
    }

    synchronized void addHit(Map<String, String> hit) {
        hits.add(hit);
        logger.info("Hit: " + hit);
    }
}
