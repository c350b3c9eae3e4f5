/*
 * Live radio screen: shows the selected station's label, toggles playback through the shared
 * Player, opens the song-request screen and shares to Facebook. The Player may arrive through
 * setPlayer before or after the views exist, so setPlayer and onViewInflated both sync the radio
 * button. The Player callback then keeps it current through onRadioPlayerReady. The button's
 * selected state mirrors isPlaying and decides whether a tap stops or starts the radio. Sharing
 * opens the feed dialog at once if a session is open; otherwise it logs in and shares from
 * onMeRequestFinished via pendingShare.
 */
package br.com.nortevo.radiovida.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.activities.MainActivity;
import br.com.nortevo.radiovida.helper.Player;
import br.com.nortevo.radiovida.models.RadioStation;
import br.com.nortevo.radiovida.sl.SLFacebook;
import br.com.nortevo.radiovida.sl.model.FacebookUserData;
import br.com.nortevo.radiovida.utils.TypefaceUtils;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

public class LiveFragment extends BaseFragment implements Player.Callback, SLFacebook.Listener {
    
    public static final String TAG = "LiveFragment";

    private TextView textLiveTitle;
    /**
     * Player handed in through setPlayer; null until then or when none is available.
     */
    private Player player;
    private ImageView imageLiveSong;
    private RelativeLayout relativeLiveRadioContainer;
    private ImageView imageLiveRadio;
    private ImageView imageLiveShare;
    /**
     * True from a share that needed login until the next user-data callback consumes it.
     */
    private boolean pendingShare;

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    private void assignViews() {
        textLiveTitle = (TextView) view.findViewById(R.id.text_live_title);
        imageLiveSong = (ImageView) view.findViewById(R.id.image_live_song);
        relativeLiveRadioContainer = (RelativeLayout) view.findViewById(R.id.relative_live_radio_container);
        imageLiveRadio = (ImageView) view.findViewById(R.id.image_live_radio);
        imageLiveShare = (ImageView) view.findViewById(R.id.image_live_share);
        textLiveTitle.setTypeface(TypefaceUtils.getMontserratBold(getActivity()));
    }

    /**
     * The host calls this when the Player becomes available, before or after the views are
     * assigned. Each call registers this fragment as a callback again. A null player (no service
     * connection) disables the radio control.
     */
    public void setPlayer(Player player) {
        this.player = player;
        if (player != null)
            this.player.addCallback(this);
        if (imageLiveRadio != null)
            imageLiveRadio.setEnabled(player != null);
        onRadioPlayerReady(player != null && this.player.isPlaying());
    }

    private void setupActions() {
        imageLiveSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the request screen works only when the host is MainActivity; otherwise
                // the tap does nothing.
                MainActivity mainActivity = getMainActivity();
                if (mainActivity != null)
                    mainActivity.showAskFragment();
            }
        });

        imageLiveShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
	
	relativeLiveRadioContainer.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		togglePlayer();
		
	    }
	});
    }
    
    private void togglePlayer() {
	// The player may not be attached yet
	if (this.player == null) {
	    return;
	}
	// onRadioPlayerReady sets the selected state from isPlaying, so a selected button means the
	// radio is playing and a tap stops it. The button changes only when the Player reports back.
	if (imageLiveRadio.isSelected()) {
	    this.player.stopRadio();
	} else {
	    this.player.startRadio();
	}
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        assignViews();
        setupActions();
        // Handles a setPlayer call that came before the views existed, when the null
        // imageLiveRadio made it skip the enabled and selected updates.
        if (player != null) {
            onRadioPlayerReady(player.isPlaying());
        } else
            imageLiveRadio.setEnabled(false);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    protected String getFragmentNameForAnalytics() {
        return "Ao Vivo";
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_live;
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.title_live);
    }

    @Override
    public void onRadioPlayerReady(boolean isPlaying) {
        // Views may still be null here, because the Player can report before onViewInflated
        // assigns them.
        if (imageLiveRadio != null) {
            imageLiveRadio.setSelected(isPlaying);
        }
        if (player != null && textLiveTitle != null) {
            RadioStation radioStation = player.getSelectedRadio();
            // The title keeps its previous text when no station is selected.
            if (radioStation != null) {
                textLiveTitle.setText(radioStation.getFullLabel());
            }
        }
    }

    private void share() {
        SLFacebook facebook = SLFacebook.getInstance(getActivity());
        // Registers before branching, so the user-data callback after a login reaches this
        // fragment.
        facebook.addListener(this);
        if (facebook.sessionIsOpened()) {
            showFeedDialog();
        } else {
            pendingShare = true;
            facebook.loginWithUI();
        }
    }

    private void showFeedDialog() {
        // Reads the Player from the host activity rather than the field; with no Player or no
        // selected station, no dialog appears, even after a login.
        Player player = getPlayer();
        if (player != null && player.getSelectedRadio() != null) {
            Bundle params = new Bundle();
            params.putString("name", "Onda Azul!");
            params.putString("caption", "Onda Azul!");
            params.putString("description", "Estou ouvindo o aplicativo da Onda Azul!");
            params.putString("link", "http://m.facebook.com/ondaazul");

            WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(getActivity(), Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

                @Override
                public void onComplete(Bundle values, FacebookException error) {
                    if (error == null) {
                        // When the story is posted, echo the success
                        // and the post Id.
                        final String postId = values.getString("post_id");
                        if (postId != null) {
                            Log.i("FacebookFeedDialog", "Posted story, id: " + postId);
                        } else {
                            // User clicked the Cancel button
                            Log.i("FacebookFeedDialog", "Publish cancelled");
                        }
                    } else if (error instanceof FacebookOperationCanceledException) {
                        // User clicked the "x" button
                        Log.i("FacebookFeedDialog", "Publish cancelled");
                    } else {
                        // Generic, ex: network error
                        Log.i("FacebookFeedDialog", "Error posting story");
                    }
                }
            }).build();
            feedDialog.show();
        }
    }

    @Override
    public void onMeRequestFinished(FacebookUserData user) {
        // Resetting the flag first means each login-triggered share opens at most one dialog.
        if (pendingShare) {
            pendingShare = false;
            showFeedDialog();
        }
    }

}
