/*
 * Covers the music screens: the ranked list of most requested songs, the Ask tab that sends a song
 * request, and the countdown that blocks a new request after one is sent. openAsk reaches the Ask
 * tab from the Live screen's song icon, ask fills both fields and taps send, and results are read
 * from toasts and the POSTs StubServer records. Sending needs a Facebook session: openSession
 * opens one so name and email go with the post; without one the tap starts LoginActivity and the
 * post happens when the activity resumes. The countdown is kept in Preferences, so reopening the
 * tab resumes it.
 */
package br.com.nortevo.radiovida.music;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.nortevo.radiovida.AppTest;
import br.com.nortevo.radiovida.Launch;
import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.activities.MainActivity;
import br.com.nortevo.radiovida.helper.Preferences;
import br.com.nortevo.radiovida.models.Music;
import br.com.nortevo.radiovida.sl.SLFacebook;

import com.facebook.AccessToken;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.*;

public class MusicTest extends AppTest {

    private static ListView awaitSongs(MainActivity main) {
        // A one-element array lets the polling lambda hand back the list it found, since a lambda
        // cannot assign a local.
        ListView[] list = new ListView[1];
        Launch.await(() -> (list[0] = main.findViewById(R.id.list_music_top_musics)) != null
                && list[0].getAdapter().getCount() == 5);
        return list[0];
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) {
        Launch.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the Live screen, whose song icon opens the Ask tab. */
    private static void openAsk(MainActivity main) {
        // The Live button comes first, so the song icon is on screen whatever screen was open
        // before.
        main.findViewById(R.id.button_navigation_drawer_live).performClick();
        Launch.await(() -> main.findViewById(R.id.image_live_song) != null);
        main.findViewById(R.id.image_live_song).performClick();
        Launch.await(() -> main.findViewById(R.id.edit_ask_music_artist) != null);
    }

    private static void ask(MainActivity main, String artist, String song) {
        ((EditText) main.findViewById(R.id.edit_ask_music_artist)).setText(artist);
        ((EditText) main.findViewById(R.id.edit_ask_music_song)).setText(song);
        main.findViewById(R.id.button_ask_music_action).performClick();
    }

    private static void openSession(Context context) {
        // Opens a session from a fixed token with the public_profile and email permissions and no
        // callback.
        Session.openActiveSessionWithAccessToken(context, AccessToken.createFromExistingAccessToken("token", null, null,
                null, Arrays.asList("public_profile", "email")), null);
    }

    private static void assertAskPosted(MainActivity main) {
        awaitToast(main.getString(R.string.ask_music_post_succesfull));
        assertEquals(1, StubServer.posts().size());
        StubServer.Post post = StubServer.posts().get(0);
        // Host and path joined, with no scheme.
        assertEquals("api.radiovida.example/api/ask_music", post.host + post.path);
        Map<String, String> f = post.fields;
        assertEquals("Banda Maré|Caminhos|Maria Silva|maria@example.com|1.0", f.get("artist") + "|" + f.get("song")
                + "|" + f.get("name") + "|" + f.get("email") + "|" + f.get("version"));
        // After the post both fields are cleared, the countdown reads 01:30 and the send button is
        // hidden.
        assertEquals("", text(main, R.id.edit_ask_music_artist) + text(main, R.id.edit_ask_music_song));
        assertEquals("01:30", text(main, R.id.frag_ask_music_timer));
        assertEquals(View.GONE, main.findViewById(R.id.button_ask_music_action).getVisibility());
    }

    @Test
    public void mostRequestedListsTheRankedSongsAndSwitchesTabs() {
        MainActivity main = Launch.launch().get();
        main.findViewById(R.id.button_navigation_drawer_most_requested).performClick();
        ListView list = awaitSongs(main);
        for (int i = 0; i < 5; i++) {
            // Positions run 1 to 5 in list order.
            assertEquals(i + 1, ((Music) list.getAdapter().getItem(i)).getPosition());
        }
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("3 Caminhos TRIO NORDESTE", ((TextView) row.findViewById(R.id.text_music_top_position)).getText()
                + " " + ((TextView) row.findViewById(R.id.text_music_top_song)).getText()
                + " " + ((TextView) row.findViewById(R.id.text_music_top_artist)).getText());
        // The row's thumbnail loads in the background and lands in UrlImageViewHelper's cache.
        Launch.await(() -> UrlImageViewHelper.getCachedBitmap("http://i.ytimg.com/vi/musica00003/mqdefault.jpg") != null);

        main.findViewById(R.id.relative_more_requested_ask_song_button).performClick();
        // Each tab replaces the other, so the wait needs the form present and the list gone.
        Launch.await(() -> main.findViewById(R.id.edit_ask_music_artist) != null
                && main.findViewById(R.id.list_music_top_musics) == null);
        main.findViewById(R.id.relative_more_requested_button).performClick();
        awaitSongs(main);
        assertNull(main.findViewById(R.id.edit_ask_music_artist));
    }

    @Test
    public void mostRequestedErrorShowsTheToast() {
        StubServer.fail("/api/musics");
        MainActivity main = Launch.launch().get();
        main.findViewById(R.id.button_navigation_drawer_most_requested).performClick();
        // A failing musics request only shows this toast.
        awaitToast(main.getString(R.string.music_top_get_unsuccesfull));
    }

    @Test
    public void liveSongIconOpensTheAskTab() {
        MainActivity main = Launch.launch().get();
        main.findViewById(R.id.image_live_song).performClick();
        // a second tap before the screen changes
        main.findViewById(R.id.image_live_song).performClick();
        Launch.await(() -> main.findViewById(R.id.edit_ask_music_artist) != null);
        // The Ask tab's separator is shown, under the Most Requested title.
        assertEquals(View.VISIBLE, main.findViewById(R.id.separator_more_requested_ask_song_button).getVisibility());
        assertEquals("Mais Pedidas", main.getSupportActionBar().getTitle().toString());
        // a plain tap on Most Requested later shows the list
        main.findViewById(R.id.button_navigation_drawer_agenda).performClick();
        // Agenda removes the music screen, so its separator is gone.
        Launch.await(() -> main.findViewById(R.id.separator_more_requested_button) == null);
        main.findViewById(R.id.button_navigation_drawer_most_requested).performClick();
        Launch.await(() -> main.findViewById(R.id.separator_more_requested_button) != null);
        // From the drawer, the music screen opens on its list tab again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.separator_more_requested_button).getVisibility());
    }

    @Test
    public void askChecksTheArtistThenTheSong() {
        MainActivity main = Launch.launch().get();
        openAsk(main);
        ask(main, "", "Caminhos");
        // The artist is checked first, with its own toast.
        assertEquals("Informe o artista.", ShadowToast.getTextOfLatestToast());
        ask(main, "Banda Maré", "");
        assertEquals("Informe a música.", ShadowToast.getTextOfLatestToast());
        // Neither rejected request hides the button or posts.
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_ask_music_action).getVisibility());
        assertTrue(StubServer.posts().isEmpty());
    }

    @Test
    public void askWithASessionPostsAndTheCountdownResumesOnReopen() throws Exception {
        openSession(RuntimeEnvironment.getApplication());
        MainActivity main = Launch.launch().get();
        // Waits for the session's user data, which supplies the name and email posted.
        Launch.await(() -> SLFacebook.getInstance(main).getUserData() != null);
        openAsk(main);
        ask(main, "Banda Maré", "Caminhos");
        assertAskPosted(main);

        Thread.sleep(1100); // it resumes once a whole second has passed
        openAsk(main);
        // After about 1.1 s the timer reads between 01:00 and 01:29, below the 01:30 it started
        // from.
        assertTrue(text(main, R.id.frag_ask_music_timer).matches("01:[0-2]\\d"));
        assertEquals(View.GONE, main.findViewById(R.id.button_ask_music_action).getVisibility());
    }

    @Test
    public void askWithoutASessionLogsInFirst() {
        ActivityController<MainActivity> c = Launch.launch();
        MainActivity main = c.get();
        openAsk(main);
        ask(main, "Banda Maré", "Caminhos");
        // The tap starts LoginActivity instead of posting.
        assertEquals(LoginActivity.class.getName(), Launch.awaitStartedActivity().getComponent().getClassName());
        assertTrue(StubServer.posts().isEmpty());
        // The login's outcome, then the return to the app
        openSession(main);
        // On resume with a session now open, the held request is posted.
        c.pause().resume();
        assertAskPosted(main);
    }

    @Test
    public void countdownResumesOnlyWithinNinetySecondsOfTheLastRequest() {
        MainActivity main = Launch.launch().get();
        Preferences preferences = new Preferences(main);
        // Milliseconds since the last request: -1 stores 0 for never, 30500 is inside the 90 s
        // window, 90500 just past it.
        long[] ago = {-1, 30500, 90500};
        int[] shown = {View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < ago.length; i++) {
            preferences.setTimeLastMusicRequestMs(ago[i] < 0 ? 0 : System.currentTimeMillis() - ago[i]);
            openAsk(main);
            // The timer is shown only for the middle case.
            assertEquals("saved " + i, shown[i], main.findViewById(R.id.frag_ask_music_timer).getVisibility());
        }
    }

    @Test
    public void musicIdentifierIsTheLinksVideoId() throws Exception {
        // The v parameter is found whether it stands alone, comes first with more after it, or
        // sits among others.
        String[] links = {"http://www.youtube.com/watch?v=abc123", "http://www.youtube.com/watch?v=abc123&feature=share",
                "https://www.youtube.com/watch?feature=share&v=abc123&t=10"};
        for (String link : links) {
            assertEquals(link, "abc123", new Music(new JSONObject().put("link", link)).getIdentifier());
        }
    }
}
