/*
 * Wraps Google Analytics behind a lazily created singleton. Callers set a context first, then send
 * events and screen views or report activity start and stop. Every send and report looks up
 * GoogleAnalytics for the stored context, so a call made before setContext passes a null context.
 * Each send builds a new Tracker with verbose logging and advertising ID collection turned on.
 */
package br.com.nortevo.radiovida;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class EasyTracker {
    private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
    private static EasyTracker tracker;
    private Context context;

    /**
     * Returns the same singleton as getInstance.
     */
    public static EasyTracker getTracker() {
        return getInstance();
    }

    public static EasyTracker getInstance() {
        if (tracker == null) {
            tracker = new EasyTracker();
        }
        return tracker;
    }

    /**
     * Both overloads store the same field. The Activity overload keeps the activity's application
     * context, so the singleton does not hold on to a finished activity.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setContext(Activity context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Makes a new Tracker on every call rather than keeping one, so settings on one tracker do not
     * carry over to the next send.
     */
    synchronized Tracker getGoogleTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

        Tracker t = analytics.newTracker(PROPERTY_ID);
        // Enable remarketing display (ads), etc.
        t.enableAdvertisingIdCollection(true);

        return t;
    }

    /**
     * The screen name is used twice, as the tracker's screen and as the event category. The action
     * and event arguments become the hit's action and label.
     */
    public void sendEvent(String action, String event, String screenName, long value) {
        Tracker t = getGoogleTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction(action).
                setLabel(event).setValue(value).build());
    }

    /**
     * Reports the screen name on a screen view hit.
     */
    public void sendView(String screenName) {
        Tracker t = getGoogleTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Activity start and stop are reported straight to GoogleAnalytics, not through a Tracker from
     * getGoogleTracker.
     */
    public void activityStart(Activity activity) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        analytics.reportActivityStart(activity);
    }

    public void activityStop(Activity activity) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        analytics.reportActivityStop(activity);
    }
}
