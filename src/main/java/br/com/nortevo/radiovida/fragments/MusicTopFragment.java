/*
 * Shows the ranked list of most-requested songs and lets the user share one on Facebook. On
 * inflation it binds a MusicTopItemAdapter to the list and starts a MusicController request;
 * onRequestFinished then replaces the adapter contents with the controller's items. A share click
 * stores the song in musicToShare and either opens the feed dialog at once when the session is
 * open, or starts a login and opens the dialog later from onMeRequestFinished. showFeedDialog
 * clears musicToShare, so only one dialog opens per click.
 */
package br.com.nortevo.radiovida.fragments;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.adapters.MusicTopItemAdapter;
import br.com.nortevo.radiovida.controller.Controller;
import br.com.nortevo.radiovida.controller.MusicController;
import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.listeners.MusicTopListener;
import br.com.nortevo.radiovida.models.Music;
import br.com.nortevo.radiovida.sl.SLFacebook;
import br.com.nortevo.radiovida.sl.model.FacebookUserData;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

public class MusicTopFragment extends BaseFragment implements ControllerListener<Music>, MusicTopListener, SLFacebook.Listener {

    public final static String TAG = "MusicsFragment";

    private ListView listMusicTopMusics;

    private MusicTopItemAdapter musicTopItemAdapter;

    /**
     * Song waiting to be shared. It is set by onShareClicked, cleared by showFeedDialog, and null
     * means nothing is pending.
     */
    private Music musicToShare;

    public static MusicTopFragment newInstance() {
        return new MusicTopFragment();
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();

        // The adapter is kept when the same instance is inflated again, so old rows show while
        // updateList fetches fresh ones.
        if (musicTopItemAdapter == null) {
            musicTopItemAdapter = new MusicTopItemAdapter(getActivity(), R.layout.item_music_top, this);
        }
        listMusicTopMusics = (ListView) view.findViewById(R.id.list_music_top_musics);

        listMusicTopMusics.setAdapter(musicTopItemAdapter);

        updateList();
    }

    /**
     * Each call creates a new controller and request. The result arrives in onRequestFinished, or
     * onRequestError on failure.
     */
    private void updateList() {
        new MusicController(getActivity(), this).get();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    protected String getFragmentNameForAnalytics() {
        return "Mais Pedidas";
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_musics;
    }

    /**
     * Clearing first makes every result replace the list instead of appending to it, so repeated
     * fetches do not duplicate rows.
     */
    @Override
    public void onRequestFinished(Controller<Music> controller) {
        musicTopItemAdapter.clear();
        for (Music music : controller.getItems()) {
            musicTopItemAdapter.add(music);
        }
        musicTopItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestError(Throwable throwable) {
        // On failure the list keeps whatever it showed before; only a short message appears.
        Toast.makeText(getActivity(), R.string.music_top_get_unsuccesfull, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both branches store the song first. The open-session branch needs it right away in
     * showFeedDialog, and the login branch needs it later in onMeRequestFinished.
     */
    @Override
    public void onShareClicked(Music music) {
        SLFacebook slFacebook = SLFacebook.getInstance(getActivity());
        slFacebook.addListener(this);
        if(slFacebook.sessionIsOpened()) {
            musicToShare = music;
            showFeedDialog();
        } else {
            musicToShare = music;
            slFacebook.loginWithUI();
        }
    }

    @Override
    public void onMeRequestFinished(FacebookUserData facebookUserData) {
        // User-data results that arrive without a pending share do nothing, so only a share click
        // can lead to a dialog.
        if(musicToShare != null) {
            showFeedDialog();
        }
    }

    /**
     * Requires musicToShare to be non-null, since its artist, song and position are read to build
     * the post text.
     */
    private void showFeedDialog() {
        Bundle postParams = new Bundle();
        postParams.putString("name", "Onda Clara!");
        postParams.putString("caption", "Onda Clara!");
        // Example: artist "A", song "B" and position 3 give "... 'A - B' está na posição 3! ...".
        postParams.putString("description", String.format("Confira as músicas mais pedidas da Onda Clara: '%s - %s' está na posição %s! " +
                "Baixe o aplicativo para Android agora e confira as outras músicas!", musicToShare.getArtist(), musicToShare.getSong(), musicToShare.getPosition()));
        postParams.putString("link", "http://m.facebook.com/ondaclara");


        // Uses the active Facebook session. The completion listener only logs: a post_id means
        // published, while a null id or a cancel exception means the user cancelled.
        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(getActivity(),
                        Session.getActiveSession(),
                        postParams))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        if (error == null) {
                            final String postId = values.getString("post_id");
                            if (postId != null) {
                                Log.i("FacebookFeedDialog", "Posted story, id: " + postId);
                            } else {
                                Log.i("FacebookFeedDialog", "Publish cancelled");
                            }
                        } else if (error instanceof FacebookOperationCanceledException) {
                            Log.i("FacebookFeedDialog", "Publish cancelled");
                        } else {
                            Log.i("FacebookFeedDialog", "Error posting story");
                        }
                    }

                })
                .build();
        // Cleared before the dialog shows, so the pending share is used up even if the user
        // dismisses it, and later user-data callbacks will not reopen it.
        musicToShare = null;
        feedDialog.show();
    }

}
