/*
 * Walks the main screen's navigation drawer. Each section button must swap in its fragment,
 * retitle the action bar and mark itself selected. The cities button folds the station list open
 * and shut, the info button starts the credits screen, and back closes an open drawer before it
 * finishes the activity. The drawer's slide is advanced by hand through slide(), because the test
 * host draws no frames.
 */
package br.com.nortevo.radiovida.live;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import br.com.nortevo.radiovida.AppTest;
import br.com.nortevo.radiovida.Launch;
import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.activities.CreditsActivity;
import br.com.nortevo.radiovida.activities.MainActivity;
import br.com.nortevo.radiovida.fragments.AgendaFragment;
import br.com.nortevo.radiovida.fragments.LiveFragment;
import br.com.nortevo.radiovida.fragments.MoreRequestedFragment;
import br.com.nortevo.radiovida.fragments.PhotosFragment;
import br.com.nortevo.radiovida.fragments.VideosFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DrawerTest extends AppTest {

    @Test
    public void drawerSwapsScreensFoldsCitiesOpensInfoAndBackClosesIt() {
        MainActivity main = Launch.launch().get();
        int[] buttons = {R.id.button_navigation_drawer_agenda, R.id.button_navigation_drawer_most_requested,
                R.id.button_navigation_drawer_videos, R.id.button_navigation_drawer_photos, R.id.button_navigation_drawer_live};
        String[] tags = {AgendaFragment.TAG, MoreRequestedFragment.TAG, VideosFragment.TAG, PhotosFragment.TAG, LiveFragment.TAG};
        String[] titles = {"Agenda", "Mais Pedidas", "Vídeos", "Fotos", "Ao Vivo"};
        // Holds the tag of the fragment on screen, starting at the live one, so each step can
        // check that the previous fragment was detached.
        String shown = LiveFragment.TAG;
        for (int i = 0; i < buttons.length; i++) {
            View button = main.findViewById(buttons[i]);
            button.performClick();
            // The old fragment is looked up before the tag moves on; the await then needs the new
            // one visible and the old one detached.
            Fragment old = main.getSupportFragmentManager().findFragmentByTag(shown);
            // A separate variable is set alongside shown so the lambda can capture it.
            String tag = shown = tags[i];
            Launch.await(() -> {
                Fragment now = main.getSupportFragmentManager().findFragmentByTag(tag);
                return now != null && now.isVisible() && old.isDetached();
            });
            assertEquals(titles[i], main.getSupportActionBar().getTitle().toString());
            assertTrue(button.isSelected());
            // (i + 1) % 5 checks the next button in the list, wrapping from live back to agenda,
            // to make sure selection moved rather than piled up.
            assertFalse(main.findViewById(buttons[(i + 1) % 5]).isSelected());
        }

        View cities = main.findViewById(R.id.button_navigation_drawer_cities);
        ListView list = (ListView) main.findViewById(R.id.list_navigation_drawer_radio_stations);
        cities.performClick();
        // Opening gives the list a positive height and shows the divider; a second click sets the
        // height back to 0 and hides the divider.
        assertTrue(list.getLayoutParams().height > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_cities_divider).getVisibility());
        cities.performClick();
        assertEquals(0, list.getLayoutParams().height);
        assertEquals(View.GONE, main.findViewById(R.id.view_cities_divider).getVisibility());

        main.findViewById(R.id.button_navigation_drawer_info).performClick();
        assertEquals(CreditsActivity.class.getName(), Launch.awaitStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = main.getDrawerLayout();
        drawer.openDrawer(Gravity.LEFT);
        Launch.await(() -> slide(drawer) && drawer.isDrawerOpen(Gravity.LEFT));
        // The first back press only closes the open drawer, and the second one finishes the
        // activity.
        main.onBackPressed();
        Launch.await(() -> slide(drawer) && !drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** A frame of the drawer's slide: the host draws none here. */
    private static boolean slide(DrawerLayout drawer) {
        // Runs the main looper for 50 ms and lets the drawer compute its scroll, so each await
        // poll moves the slide one step; it returns true so it can open a condition.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        drawer.computeScroll();
        return true;
    }
}
