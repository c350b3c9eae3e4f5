/*
 * Checks how the station list is fetched and kept. The first launch lists three stations from the
 * server and stores them; a second start of MainActivity shows the stored ones while the request
 * would fail. assertListed checks both the drawer's adapter, in server id order 1 to 3, and the
 * database row count, so storing the list twice would fail it. The error test builds the splash
 * and main activities by hand so the failing request happens on a first start.
 */
package br.com.nortevo.radiovida.live;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.nortevo.radiovida.AppTest;
import br.com.nortevo.radiovida.Launch;
import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.activities.MainActivity;
import br.com.nortevo.radiovida.activities.SplashScreenActivity;
import br.com.nortevo.radiovida.models.RadioStation;
import br.com.nortevo.radiovida.services.RadioStationPlayerService;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StationsTest extends AppTest {

    @Test
    public void firstStartStoresTheStationsOnceAndTheNextStartUsesThem() {
        ActivityController<MainActivity> first = Launch.launch();
        assertListed(first.get());
        // Ends the first activity so that the second start builds a new one.
        first.pause().stop().destroy();

        // A request now would fail and show the toast
        StubServer.fail("/api/radios");
        // Started directly, without the splash screen.
        assertListed(Launch.startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get());
        // No toast at all means no request was made.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static void assertListed(MainActivity main) {
        ListAdapter list = ((ListView) main.findViewById(R.id.list_navigation_drawer_radio_stations)).getAdapter();
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, ((RadioStation) list.getItem(i)).getServerId());
        }
        // Exactly three rows stored, so nothing was duplicated.
        assertEquals(3, new Select().from(RadioStation.class).execute().size());
    }

    @Test
    public void serverErrorOnFirstStartShowsTheToast() {
        // The splash runs with the station request failing, then MainActivity is built from the
        // intent it started, with the service binder registered so binding succeeds.
        StubServer.fail("/api/radios");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioStationPlayerService.class),
                Robolectric.buildService(RadioStationPlayerService.class).create().get().onBind(null));
        Robolectric.buildActivity(MainActivity.class, Launch.awaitStartedActivity()).setup();
        // The toast can come after setup returns, so it is awaited.
        Launch.await(() -> "Erro ao buscar as rádios afiliadas".equals(ShadowToast.getTextOfLatestToast()));
    }
}
