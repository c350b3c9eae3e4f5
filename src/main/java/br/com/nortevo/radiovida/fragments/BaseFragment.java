/*
 * Base for the app's screens. On view creation it pushes the subclass's title to the host when the
 * host is a BaseChildActivity. It also gives access to the Player owned by MainActivity, returning
 * null when the fragment is detached or hosted by another activity. Subclasses supply
 * getFragmentTag and may override getFragmentTitle.
 */
package br.com.nortevo.radiovida.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.nortevo.radiovida.activities.BaseChildActivity;
import br.com.nortevo.radiovida.activities.MainActivity;
import br.com.nortevo.radiovida.helper.Player;
import br.com.nortevo.radiovida.sl.SLTrackableFragment;

public abstract class BaseFragment extends SLTrackableFragment {

    public abstract String getFragmentTag();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is pushed before inflation; the default null title leaves the host's title
        // unchanged.
        setTitle(getFragmentTitle());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void stopSong() {
        Player player = getPlayer();
        if (player != null) {
            player.stopRadio();
        }
    }

    protected Player getPlayer() {
        MainActivity activity = getMainActivity();
        return activity != null ? activity.getPlayer() : null;
    }

    protected MainActivity getMainActivity() {
        // Callers must handle null, which this returns when the fragment is detached or the host
        // is not a MainActivity.
        return getActivity() != null && getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
    }

    protected String getFragmentTitle() {
        return null;
    }

    protected void setTitle(String title) {
        if (title != null && getActivity() instanceof BaseChildActivity) {
            ((BaseChildActivity) getActivity()).changeTitle(title);
        }
    }
}
