/*
 * Drives the Live screen end to end. start() launches MainActivity and keeps its Player and the
 * notification manager's shadow, which every helper reads, so each test that uses them calls start
 * first. Tapping the radio container toggles playback. awaitPlaying waits for the selected play
 * icon and matching title, then checks the player and notification id 1. The tests cover playing
 * and stopping, switching from the drawer, the service connecting before the screen is drawn, and
 * the error dialogs for no network and a failing stream.
 */
package br.com.nortevo.radiovida.live;

import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import br.com.nortevo.radiovida.AppTest;
import br.com.nortevo.radiovida.Launch;
import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.activities.MainActivity;
import br.com.nortevo.radiovida.dialogs.ErrorDialog;
import br.com.nortevo.radiovida.helper.Player;
import br.com.nortevo.radiovida.services.RadioStationPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveTest extends AppTest {

    /**
     * Set by start() and read by every helper, so start must run before them.
     */
    private MainActivity main;
    private Player player;
    private ShadowNotificationManager notifications;

    private void start() {
        main = Launch.launch().get();
        player = main.getPlayer();
        notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void tapRadio() {
        main.findViewById(R.id.relative_live_radio_container).performClick();
    }

    /** Waits until the Live screen and the notification show the station playing. */
    private void awaitPlaying(String label) {
        TextView title = (TextView) main.findViewById(R.id.text_live_title);
        // Playback starts asynchronously, so the selected icon and the matching title are polled
        // until both hold at once.
        Launch.await(() -> main.findViewById(R.id.image_live_radio).isSelected() && label.equals(title.getText().toString()));
        assertTrue(player.isPlaying());
        // Notification id 1 must carry the station's full label as its text, the same string the
        // title shows.
        assertEquals(label, notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void playerArrivingBeforeTheLiveScreenIsDrawnEnablesIt() {
        // The player service's binder is registered by hand here instead of through Launch, so
        // bindService returns it on the main looper.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioStationPlayerService.class),
                Robolectric.buildService(RadioStationPlayerService.class).create().get().onBind(null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // the service connects before onStart draws the Live screen
        shadowOf(Looper.getMainLooper()).idle();
        // Only now do onStart and the later callbacks run, after the player already arrived; the
        // Live image must still come out enabled.
        main = controller.start().resume().visible().get();
        assertTrue(main.findViewById(R.id.image_live_radio).isEnabled());
    }

    @Test
    public void tapPlaysTheStationAndTapAgainStops() {
        start();
        // Taken before the tap, so the elapsed time checked below covers the whole start-up.
        long tapped = System.currentTimeMillis();
        tapRadio();
        // The progress dialog is already up when the tap returns, before playback has begun.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Iniciando rádio", shadowOf(progress).getMessage().toString());
        awaitPlaying("Vida 98.5 FM");
        // Before Player's 5 s fallback, so playerStarted came from the stream read
        assertTrue(System.currentTimeMillis() - tapped < 5000);

        tapRadio();
        // Stopping clears the selected state, and the notification is removed, leaving none.
        Launch.await(() -> !main.findViewById(R.id.image_live_radio).isSelected());
        assertFalse(player.isPlaying());
        assertEquals(0, notifications.size());
    }

    @Test
    public void stationPickedInTheDrawerReplacesThePlayingOneAndIsRemembered() {
        start();
        tapRadio();
        awaitPlaying("Vida 98.5 FM");

        ListView list = (ListView) main.findViewById(R.id.list_navigation_drawer_radio_stations);
        // Position 1 is the second station; a null view still reaches the list's item-click
        // listener.
        list.performItemClick(null, 1, 1);
        awaitPlaying("Vida Recife 1010 AM");
        assertEquals(android.view.View.VISIBLE, list.getAdapter().getView(1, null, list)
                .findViewById(R.id.image_radio_station_play).getVisibility());
        // A fresh Player over the same service must report server id 2, so the choice was kept
        // outside the first Player's fields.
        assertEquals(2, new Player(player.service, main).getSelectedRadio().getServerId());
    }

    @Test
    public void offlineOpensTheNotConnectedErrorDialog() {
        start();
        // With no active network the app sees itself offline before the tap.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapRadio();
        // The app starts ErrorDialog only by intent; the test builds it from that intent to read
        // the message it shows.
        ErrorDialog dialog = Robolectric.buildActivity(ErrorDialog.class, Launch.awaitStartedActivity()).setup().get();
        assertEquals(main.getString(R.string.not_connected_message),
                ((TextView) dialog.findViewById(R.id.error_dialog_message)).getText().toString());
        assertFalse(player.isPlaying());
    }

    @Test
    public void failingStreamOpensThePlayerErrorDialogAndStops() {
        // Replaces the station list with one station whose stream fails; the JSON keeps the fields
        // RadioStation reads.
        StubServer.put("radios.json", "[{\"id\":7,\"name\":\"Vida\",\"frequency\":\"90.1\",\"other\":null,"
                + "\"type\":\"FM\",\"url\":\"http://stream.radiovida.example/broken\"}]");
        start();
        tapRadio();
        Intent error = Launch.awaitStartedActivity();
        assertEquals(ErrorDialog.class.getName(), error.getComponent().getClassName());
        assertEquals(main.getString(R.string.player_exception_dlg_message), error.getStringExtra(ErrorDialog.ERROR_MESSAGE));
        // Still stopped once Player's 5 s progress timeouts have passed
        long end = System.currentTimeMillis() + 5500;
        // Polls for 5.5 s so that any delayed callback from Player's timeouts has already run
        // before the checks.
        Launch.await(() -> System.currentTimeMillis() > end);
        assertFalse(player.isPlaying());
        assertFalse(main.findViewById(R.id.image_live_radio).isSelected());
        assertEquals(0, notifications.size());
    }
}
