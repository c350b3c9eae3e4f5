// Stand-in for Google Analytics written for this project (not the original library): sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Adds its own fields (tracking id "&tid", screen name "&cd") to each hit and hands it to GoogleAnalytics. */
public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        fields.put("&ate", enabled ? "1" : "0");
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        analytics.addHit(hit);
    }
}
