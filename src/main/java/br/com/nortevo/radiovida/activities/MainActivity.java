/*
 * Main screen that starts and binds the radio player service, connects a Player built on it to the
 * live fragment, keeps a play notification in step with playback, and shows the Facebook login
 * state in the navigation drawer. onCreate sets up the Facebook helper, starts the player wiring
 * and, while no RadioStation row is stored, fetches the stations from the server and upserts them
 * before loading the list. The player field is inherited and is only built once a service
 * reference exists; setPlayer passes it, possibly null, to liveFragment. Each lifecycle event is
 * forwarded to the Facebook helper.
 */
package br.com.nortevo.radiovida.activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.binder.RadioStationPlayerBinder;
import br.com.nortevo.radiovida.controller.Controller;
import br.com.nortevo.radiovida.controller.RadioStationController;
import br.com.nortevo.radiovida.helper.FacebookImages;
import br.com.nortevo.radiovida.helper.Player;
import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.models.RadioStation;
import br.com.nortevo.radiovida.services.RadioStationPlayerService;
import br.com.nortevo.radiovida.sl.SLFacebook;
import br.com.nortevo.radiovida.sl.SLUtil;
import br.com.nortevo.radiovida.sl.model.FacebookUserData;

import com.activeandroid.query.Select;
import com.facebook.Session;
import com.facebook.SessionState;

public class MainActivity extends BaseNavigationDrawerActivity implements ServiceConnection, Player.Callback, SLFacebook.Listener, SLFacebook.Callback {
	/**
	 * Fixed id, so each createNotification replaces the previous play notification and
	 * removeNotification cancels that same one.
	 */
	private static final int NOTIFICATION_ID = 1;
	private RadioStationPlayerService radioStationPlayerService;
	private boolean serviceBound;
	private SLFacebook facebookHelper;
	private FacebookImages facebookImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper is created before anything else because onResume, onPause, onActivityResult
		// and onSaveInstanceState call it with no null check.
		facebookHelper = SLFacebook.getInstance(this);
		facebookHelper.onCreate(savedInstanceState);
		facebookHelper.addListener(this);
		facebookHelper.addCallback(this);

		// An already open session restores the login without any dialog; otherwise the user logs
		// in from the drawer through loginFacebook.
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			facebookHelper.loginWithoutUI();
		}
		
		facebookImages = new FacebookImages(this, facebookHelper);
		
		createRadioStationPlayer();

		// executeSingle returns null only when the table has no rows, so the server fetch runs
		// only while no station is stored and later launches use the saved list.
		if (new Select().from(RadioStation.class).executeSingle() == null) {
			new RadioStationController(this, new ControllerListener<RadioStation>() {
				@Override
				public void onRequestFinished(Controller<RadioStation> controller) {
					// Upserts by server id so repeated fetches never duplicate stations: if id 7
					// is already stored, its name, frequency, other, type and url are overwritten,
					// while an unknown id 9 gets a new row with that id.
					for (RadioStation radioStation : controller.getItems()) {
						RadioStation radioStationServer = RadioStation.loadWithServerId(radioStation.getServerId());
						if (radioStationServer == null) {
							radioStationServer = new RadioStation();
							radioStationServer.setServerId(radioStation.getServerId());
						}
						radioStationServer.setName(radioStation.getName());
						radioStationServer.setFrequency(radioStation.getFrequency());
						radioStationServer.setOther(radioStation.getOther());
						radioStationServer.setType(radioStation.getType());
						radioStationServer.setUrl(radioStation.getUrl());
						radioStationServer.save();
					}
					loadRadioStationList();
					// Pushes the player to the fragment again now that the list exists; player may
					// still be null if the service has not connected yet.
					MainActivity.this.setPlayer();
				}

				@Override
				public void onRequestError(Throwable exception) {
					SLUtil.showToast(MainActivity.this, "Erro ao buscar as rádios afiliadas");
				}
			}).get();
		} else {
			loadRadioStationList();
		}

		selectNavigationDrawerMenuItem(MENU_NAVIGATION_DRAWER_ITEM_LIVE);
	}

	@Override
	protected void loginFacebook() {
		if (facebookHelper != null) {
			facebookHelper.loginWithUI();
		}
	}

	@Override
	protected void logoutFacebook() {
		if (facebookHelper != null) {
			facebookHelper.logout();
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_main;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return item.getItemId() == R.id.action_logo ? true : super.onOptionsItemSelected(item);
	}

	/**
	 * startService before bindService keeps the service running after onDestroy unbinds, so
	 * playback is not tied to this activity. On the first call the field is null, so binding is
	 * taken and onServiceConnected does the wiring.
	 */
	private void createRadioStationPlayer() {
		startService(new Intent(this, RadioStationPlayerService.class));
		if (radioStationPlayerService == null) {
			// Records whether the bind was accepted so onDestroy unbinds only in that case.
			serviceBound = bindService(new Intent(this, RadioStationPlayerService.class), this, Context.BIND_AUTO_CREATE);
		} else {
			player = new Player(radioStationPlayerService, this);
			player.addCallback(this);
			setPlayer();
			radioStationPlayerService.setPlayerCallback(player);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast relies on the service's onBind returning a RadioStationPlayerBinder.
		radioStationPlayerService = ((RadioStationPlayerBinder) service).getService();
		player = new Player(radioStationPlayerService, this);
		player.addCallback(this);
		setPlayer();
		// Registers this activity with the Player and the Player with the service, so playback
		// changes reach onRadioPlayerReady.
		radioStationPlayerService.setPlayerCallback(player);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clearing the player and pushing null to the fragment stops the UI from using the lost
		// service; onResume treats a null player as not playing.
		radioStationPlayerService = null;
		player = null;
		setPlayer();
	}

	private void setPlayer() {
		liveFragment.setPlayer(player);
	}
	
	@Override
	protected void onDestroy() {
		// Unbinds whenever the binding was made, connected or not. Calling unbindService with no
		// binding throws IllegalArgumentException.
		if (serviceBound) {
			unbindService(this);
		}
		if (facebookHelper != null) {
			facebookHelper.onDestroy();
		}
		// The play notification is cancelled on destroy whatever the playback state.
		removeNotification();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		facebookHelper.onResume();
		// Resynchronises the live fragment with playback on each resume, reporting not playing
		// while no player exists.
		liveFragment.onRadioPlayerReady(player != null ? player.isPlaying() : false);
	}

	@Override
	public void onPause() {
		super.onPause();
		facebookHelper.onPause();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebookHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebookHelper.onSaveInstanceState(outState);
	}
	
	// region Player.Callback
	@Override
	public void onRadioPlayerReady(boolean isPlaying) {
		// While playing, the selected station is highlighted in the drawer list and named in the
		// notification by its full label; this relies on getSelectedRadio being non-null whenever
		// isPlaying is true.
		closeDrawer();
		if (isPlaying) {
			radioStationItemAdapter.setRadioStationSelected(player.getSelectedRadio());
			createNotification(player.getSelectedRadio().getFullLabel());
		} else {
			removeNotification();
		}
	}

	private void createNotification(String radioName) {
		// builds your notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ico_play)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(radioName);

		// Creates the PendingIntent
		Intent resultIntent = new Intent(this, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(MainActivity.class); // Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addNextIntent(resultIntent); // Adds the Intent that starts the Activity to the top of the stack
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, updating it in place
		// on each new notification.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		// gets an instance of the NotificationManager service
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// builds the notification and issues it.
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	private void removeNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
	}
	
	public Player getPlayer() {
		return player;
	}
	// endregion

	// region SLFacebook.Listener
	@Override
	public void onMeRequestFinished(FacebookUserData user) {
		// The session check drops a me-request result that arrives after the user has logged out.
		if (facebookHelper.sessionIsOpened()) {
			textNavigationDrawerName.setText(user.getName());
			facebookImages.loadUserImage(user.getId(), new FacebookImages.Listener() {
                @Override
                public void onUserImageLoaded(Bitmap userImage) {
                    imageNavigationDrawerAvatar.setImageBitmap(userImage);
                }
            });
		}
	}
	// endregion

	// region SLFacebook.Callback
	@Override
	public void onSessionStateChange(Session session, SessionState state, Exception exception) {
		// When the callback carries no session, the helper's own session state decides the avatar
		// visibility.
		if (session != null) {
			changeFacebookProfilePictureVisibility(session.isOpened());
		} else {
			if (facebookHelper != null) {
				changeFacebookProfilePictureVisibility(facebookHelper.sessionIsOpened());
			}
		}
	}

	/**
	 * Showing only swaps the avatar views, because onMeRequestFinished fills in the name; hiding
	 * also resets the name to the login prompt.
	 */
	private void changeFacebookProfilePictureVisibility(boolean show) {
		if (show) {
			imageNavigationDrawerAvatarPlaceholder.setVisibility(View.GONE);
			imageNavigationDrawerAvatar.setVisibility(View.VISIBLE);
		} else {
			imageNavigationDrawerAvatarPlaceholder.setVisibility(View.VISIBLE);
			imageNavigationDrawerAvatar.setVisibility(View.GONE);
			textNavigationDrawerName.setText(R.string.login_with_facebook);
		}
	}
	// endregion
}
