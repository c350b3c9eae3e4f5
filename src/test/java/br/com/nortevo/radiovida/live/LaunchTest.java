/*
 * Checks that launching through Launch ends on MainActivity with the Live title "Ao Vivo" in the
 * action bar and the three stations the server returns listed in the drawer.
 */
package br.com.nortevo.radiovida.live;

import android.widget.ListView;

import br.com.nortevo.radiovida.AppTest;
import br.com.nortevo.radiovida.Launch;
import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.activities.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTest {

    @Test
    public void launcherReachesMainActivityWithTheStations() {
        MainActivity main = Launch.launch().get();
        assertEquals("Ao Vivo", main.getSupportActionBar().getTitle().toString());
        ListView list = (ListView) main.findViewById(R.id.list_navigation_drawer_radio_stations);
        assertEquals(3, list.getAdapter().getCount());
    }
}
