/*
 * Song-request form: it checks the artist and song, adds the Facebook user's email and name plus
 * the app version, and posts through AskMusicController. If no session is open, the request waits
 * in askMusicDataPending and is sent from onMeRequestFinished after login. Each accepted submit
 * hides the button for a 90-second countdown driven by a Handler. The time of a successful post is
 * saved in Preferences, so initTimerComponents can resume the remaining wait when the view is
 * inflated again.
 */
package br.com.nortevo.radiovida.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.controller.AskMusicController;
import br.com.nortevo.radiovida.controller.Controller;
import br.com.nortevo.radiovida.helper.Preferences;
import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.models.AskMusic;
import br.com.nortevo.radiovida.models.AskMusicResponse;
import br.com.nortevo.radiovida.sl.SLFacebook;
import br.com.nortevo.radiovida.sl.SLUtil;
import br.com.nortevo.radiovida.sl.model.FacebookUserData;
import br.com.nortevo.radiovida.utils.TypefaceUtils;

import java.util.Calendar;

public class AskMusicFragment extends BaseFragment implements SLFacebook.Listener, ControllerListener<AskMusicResponse> {
    
    public static final String TAG = "AskMusicFragment";
    
    /**
     * Minimum gap between requests in seconds, and the starting value of the countdown.
     */
    private static final int TOTAL_SECONDS_DELAY_TO_NEXT_REQUEST_SEC = 90;
    private static final int ONE_SECOND_MS = 1000;
    
    private TextView textAskMusicSong;
    private EditText editAskMusicArtist;
    private EditText editAskMusicSong;
    private Button buttonAskMusicAction;
    private TextView staticTimer;
    private TextView timer;
    
    /**
     * Request waiting for login; set only while the session is closed, and taken and cleared in
     * onMeRequestFinished.
     */
    private AskMusic askMusicDataPending;
    /**
     * Remaining countdown in seconds, shown as mm:ss by refreshSeconds.
     */
    private long secondsLeft;
    /**
     * Set when a post starts, but written to Preferences only in onRequestFinished, so a failed
     * post leaves no saved wait for later visits.
     */
    private long timeLastMusicRequest;
    /**
     * Bound to the looper of the thread that constructs the fragment; the countdown runnable runs
     * there.
     */
    private final Handler handler = new Handler();
    
    public static AskMusicFragment newInstance() {
	return new AskMusicFragment();
    }
    
    private void assignViews() {
	textAskMusicSong = (TextView) view.findViewById(R.id.text_ask_music_song);
	editAskMusicArtist = (EditText) view.findViewById(R.id.edit_ask_music_artist);
	editAskMusicSong = (EditText) view.findViewById(R.id.edit_ask_music_song);
	buttonAskMusicAction = (Button) view.findViewById(R.id.button_ask_music_action);
	staticTimer = (TextView) view.findViewById(R.id.frag_ask_music_static_timer);
	timer = (TextView) view.findViewById(R.id.frag_ask_music_timer);

	textAskMusicSong.setTypeface(TypefaceUtils.getOpenSansRegular(getActivity()));
	editAskMusicArtist.setTypeface(TypefaceUtils.getOpenSansRegular(getActivity()));
	editAskMusicSong.setTypeface(TypefaceUtils.getOpenSansRegular(getActivity()));
	buttonAskMusicAction.setTypeface(TypefaceUtils.getMontserratBold(getActivity()));
    }
    
    private void setupButton() {
	buttonAskMusicAction.setTypeface(TypefaceUtils.getMontserratBold(getActivity()));
	buttonAskMusicAction.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		sendRequest();
	    }
	});
    }
    
    private void sendRequest() {
	final AskMusic data = new AskMusic();
	data.setArtist(editAskMusicArtist.getText().toString());
	data.setSong(editAskMusicSong.getText().toString());
	
	// The artist is checked first, so when both fields are empty only the artist prompt appears.
	if (SLUtil.stringEmpty(data.getArtist())) {
	    Toast.makeText(getActivity(), "Informe o artista.", Toast.LENGTH_SHORT).show();
	} else if (SLUtil.stringEmpty(data.getSong())) {
	    Toast.makeText(getActivity(), "Informe a música.", Toast.LENGTH_SHORT).show();
	} else {
	    SLFacebook facebook = SLFacebook.getInstance(getActivity());
	    if (facebook.sessionIsOpened()) {
		FacebookUserData user = facebook.getUserData();
		data.setEmail(user.getEmail());
		data.setName(user.getName());
		askMusic(data);
	    } else {
		askMusicDataPending = data;
		facebook.addListener(this);
		facebook.loginWithUI();
	    }
	    
	    // Both fields are cleared and the keyboard hidden in either branch, before the post or the
	    // login has finished.
	    editAskMusicArtist.setText("");
	    editAskMusicSong.setText("");
	    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(editAskMusicSong.getWindowToken(), 0);
	    
	    // The countdown starts when the form is accepted, not when the server confirms the
	    // request.
	    secondsLeft = TOTAL_SECONDS_DELAY_TO_NEXT_REQUEST_SEC;
	    initRequestTimer();
	}
    }

    private void askMusic(AskMusic data) {
	String versionName;
	try {
	    // The installed version name goes with the request; a failed package lookup falls back to
	    // a fixed string.
	    versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	    versionName = "1.0A";
	}
	data.setVersion(versionName);
	new AskMusicController(getActivity(), this, data).post();
	// Taken right after post() returns; it is persisted only when the request succeeds.
	timeLastMusicRequest = Calendar.getInstance().getTimeInMillis();
    }
    
    /**
     * Ticks once per second while secondsLeft is above 0. The tick after it reaches 0 brings the
     * button back, so a full 90 s wait takes about 91 ticks. Each call cancels the runnable of the
     * call before, so one countdown runs at a time.
     */
    private void initRequestTimer() {
	buttonAskMusicAction.setVisibility(View.GONE);
	staticTimer.setVisibility(View.VISIBLE);
	timer.setVisibility(View.VISIBLE);
	refreshSeconds();
	handler.removeCallbacksAndMessages(null);
	
	Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (secondsLeft > 0) {
		    secondsLeft--;
		    refreshSeconds();
		    handler.postDelayed(this, ONE_SECOND_MS);
		} else {
		    finishRequestTimer();
		}
            }
        };
	
	handler.postDelayed(runnable, ONE_SECOND_MS);
    }

    /**
     * Restores the button and hides both timer views; the runnable calls it once secondsLeft
     * reaches 0.
     */
    void finishRequestTimer() {
	buttonAskMusicAction.setVisibility(View.VISIBLE);
	staticTimer.setVisibility(View.GONE);
	timer.setVisibility(View.GONE);
    }
    
    void refreshSeconds() {
	// Splits the seconds into zero-padded minutes and seconds, e.g. 75 gives "01:15" and 90 gives
	// "01:30".
	timer.setText(String.format("%02d:%02d", secondsLeft / 60, secondsLeft % 60));
    }

    @Override
    public void onMeRequestFinished(FacebookUserData user) {
	// Ignores callbacks that no pending request triggered; clearing the field before sending keeps
	// a second callback from posting twice.
	if (askMusicDataPending != null) {
	    AskMusic data = askMusicDataPending;
	    askMusicDataPending = null;
	    data.setEmail(user.getEmail());
	    data.setName(user.getName());
	    askMusic(data);
	}
    }
    
    @Override
    protected void onViewInflated() {
	super.onViewInflated();
	assignViews();
	setupButton();
	// Runs after assignViews because initRequestTimer uses the button and timer views.
	initTimerComponents();
    }

    void initTimerComponents() {
	long currentTimeMs = Calendar.getInstance().getTimeInMillis();
	long timeLastMusicRequest = new Preferences(getActivity()).getTimeLastMusicRequestMs();
	// Whole seconds since the last saved successful post; integer division drops the leftover
	// milliseconds.
	long timeUntilNowSec = (currentTimeMs - timeLastMusicRequest) / ONE_SECOND_MS;
	// A stored value of 0 or less is treated as no saved request, so no countdown starts.
	if (timeLastMusicRequest > 0) {
	    // Example: a post saved 30 s ago gives 90 - 30 = 60 and the countdown resumes; one saved
	    // 100 s ago gives -10 and nothing starts.
	    secondsLeft = TOTAL_SECONDS_DELAY_TO_NEXT_REQUEST_SEC - timeUntilNowSec;
	    if (secondsLeft > 0 && secondsLeft < TOTAL_SECONDS_DELAY_TO_NEXT_REQUEST_SEC)
		initRequestTimer();
	}
    }

    @Override
    public String getFragmentTag() {
	return TAG;
    }

    @Override
    protected String getFragmentNameForAnalytics() {
	return "Pedido de música";
    }

    @Override
    protected int getLayoutID() {
	return R.layout.fragment_ask_music;
    }

    @Override
    public void onRequestFinished(Controller<AskMusicResponse> controller) {
	// Persisting the time lets the wait survive leaving and reopening the screen.
	new Preferences(getActivity()).setTimeLastMusicRequestMs(timeLastMusicRequest);
	SLUtil.showToast(getActivity(), R.string.ask_music_post_succesfull);
    }

    @Override
    public void onRequestError(Throwable exception) {
	// The error may be null, so the trace is printed only when one is present.
	if (exception != null)
	    exception.printStackTrace();
	SLUtil.showToast(getActivity(), R.string.ask_music_post_unsuccesfull);
    }

}
