package br.com.nortevo.radiovida.sl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.nortevo.radiovida.EasyTracker;

/**
 * Inflates the subclass layout into view and sends a view to analytics on every resume.
 */
public abstract class SLTrackableFragment extends Fragment {

    protected View view;

    protected abstract int getLayoutID();

    /**
     * Screen name sent to analytics. Null sends no view.
     */
    protected abstract String getFragmentNameForAnalytics();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutID(), container, false);
        onViewInflated();
        return view;
    }

    /**
     * Called right after view is inflated, before it is returned.
     */
    protected void onViewInflated() {
    }

    @Override
    public void onResume() {
        super.onResume();
        String name = getFragmentNameForAnalytics();
        if (name != null) {
            EasyTracker tracker = EasyTracker.getInstance();
            tracker.setContext(getActivity());
            tracker.sendView(name);
        }
    }
}
