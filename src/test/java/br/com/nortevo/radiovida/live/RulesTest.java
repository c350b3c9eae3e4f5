/*
 * Unit checks of the rules behind the Live screen, with no app launch: RadioStation's label, which
 * row RadioStationItemAdapter marks, how Preferences resolves the current station, and how Player
 * queues a switch. station() builds an unsaved RadioStation from JSON; saved() also stores it, so
 * loadWithServerId and the Preferences fallback can find it. In the Player test the test itself
 * calls playerStarted and playerStopped, so their order stands for the service's events.
 */
package br.com.nortevo.radiovida.live;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import br.com.nortevo.radiovida.AppTest;
import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.adapters.RadioStationItemAdapter;
import br.com.nortevo.radiovida.helper.Player;
import br.com.nortevo.radiovida.helper.Preferences;
import br.com.nortevo.radiovida.models.RadioStation;
import br.com.nortevo.radiovida.services.RadioStationPlayerService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTest {

    /**
     * A bare Activity serves as Context and list parent for adapters, rows and Preferences.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * serverId fills both the JSON id and the end of the URL, so stations with different ids
     * differ in both.
     */
    private static RadioStation station(long serverId, String type) throws Exception {
        return new RadioStation(new JSONObject("{\"id\":" + serverId + ",\"name\":\"Vida\",\"frequency\":\"98.5\","
                + "\"other\":\"Web\",\"type\":\"" + type + "\",\"url\":\"http://stream.radiovida.example/" + serverId + "\"}"));
    }

    private static RadioStation saved(long serverId) throws Exception {
        RadioStation station = station(serverId, "FM");
        station.save();
        return station;
    }

    @Test
    public void fullLabelForEachType() throws Exception {
        assertEquals("Vida 98.5 FM", station(1, "FM").getFullLabel());
        assertEquals("Vida 98.5 AM", station(1, "AM").getFullLabel());
        // For type OTHER the label takes the other field ("Web") in place of frequency and type.
        assertEquals("Vida Web", station(1, "OTHER").getFullLabel());
    }

    @Test
    public void adapterMarksTheStationByLocalIdAndRowZeroForOneNotListed() throws Exception {
        RadioStationItemAdapter adapter = new RadioStationItemAdapter(activity, R.layout.item_radio_station);
        // Rows hold server ids 30, 20 and 10 in that order.
        adapter.addAll(saved(30), saved(20), saved(10));
        // A separately loaded object, so the mark comes from matching ids rather than object
        // identity; server id 10 sits at row 2.
        adapter.setRadioStationSelected(RadioStation.loadWithServerId(10));
        assertMarked(adapter, 2);
        // Server id 40 is stored but not in the adapter, so no row matches and row 0 is marked
        // instead.
        adapter.setRadioStationSelected(saved(40));
        assertMarked(adapter, 0);
    }

    private void assertMarked(RadioStationItemAdapter adapter, int row) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh, so its icon shows only the adapter's current selection.
            View icon = adapter.getView(i, null, new ListView(activity)).findViewById(R.id.image_radio_station_play);
            assertEquals(i == row ? View.VISIBLE : View.INVISIBLE, icon.getVisibility());
        }
    }

    @Test
    public void preferencesFallBackToTheFirstStoredStation() throws Exception {
        Preferences preferences = new Preferences(activity);
        // Empty storage and no choice give null.
        assertNull(preferences.getCurrentRadioStation());
        saved(20);
        preferences.setCurrentRadioStation(saved(10));
        assertEquals(10, preferences.getCurrentRadioStation().getServerId());
        // Never saved, as after none was chosen or the chosen one is gone
        preferences.setCurrentRadioStation(station(99, "FM"));
        // The unsaved station is ignored and the fallback is the stored station with server id 20,
        // saved before 10.
        assertEquals(20, preferences.getCurrentRadioStation().getServerId());
    }

    @Test
    public void playerSwitchStopsFirstAndStartsTheQueuedStationOnce() throws Exception {
        // The service's player reports to nobody here: the test reports for it
        Player player = new Player(Robolectric.buildService(RadioStationPlayerService.class).create().get(), activity);
        // Collects every readiness report in the order Player sends them.
        List<Boolean> ready = new ArrayList<>();
        player.addCallback(ready::add);
        RadioStation fm = station(1, "FM");
        RadioStation web = station(2, "OTHER");
        // With nothing playing, startRadio starts at once and returns true.
        assertTrue(player.startRadio(fm));
        player.playerStarted();

        // While fm plays, the switch returns false: fm stays selected and must stop first, and web
        // waits for that stop.
        assertFalse(player.startRadio(web));
        assertFalse(player.isPlaying());
        assertSame(fm, player.getSelectedRadio());
        player.playerStopped(0);
        // The queued start is posted to the main looper, so idling it starts web.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertSame(web, player.getSelectedRadio());

        player.playerStarted();
        // A plain stop followed by playerStopped must not restart anything, since the queue
        // emptied when web started.
        player.stopRadio();
        player.playerStopped(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        // One true for each start and one false for the final stop; the stop inside the switch
        // reports nothing.
        assertEquals(Arrays.asList(true, true, false), ready);
    }
}
