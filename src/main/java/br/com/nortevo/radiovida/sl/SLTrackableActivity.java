package br.com.nortevo.radiovida.sl;

import br.com.nortevo.radiovida.EasyTracker;

/**
 * Reports the activity start and stop to analytics, and sends a view when the subclass names the
 * screen.
 */
public class SLTrackableActivity extends SLActivity {

    /**
     * Screen name sent to analytics. Null sends no view.
     */
    public String getActivityNameForAnalytics() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tracker uses its stored context, so it is set before anything is reported.
        EasyTracker tracker = EasyTracker.getInstance();
        tracker.setContext(this);
        tracker.activityStart(this);
        String name = getActivityNameForAnalytics();
        if (name != null) {
            tracker.sendView(name);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
