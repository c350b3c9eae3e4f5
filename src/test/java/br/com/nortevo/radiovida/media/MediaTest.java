/*
 * Exercises the drawer screens that list videos and photos in pull-to-refresh lists. open()
 * launches the app, taps a drawer button and waits for the list to exist and have rows. It sets
 * controller, main and list, which every helper reads, so each test calls openVideos or openPhotos
 * first. pull() plays the end of a user pull by entering the refreshing state and calling the
 * fragment's OnRefreshListener2 directly: up loads the next or older page, down reloads or adds
 * newer items. Server answers are changed between steps with StubServer.put, fail and reset.
 */
package br.com.nortevo.radiovida.media;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.nortevo.radiovida.AppTest;
import br.com.nortevo.radiovida.Launch;
import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.activities.MainActivity;
import br.com.nortevo.radiovida.helper.Player;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import stubs.server.StubServer;

import static org.junit.Assert.*;

public class MediaTest extends AppTest {

    /**
     * A single video in the JSON shape the list reads, with an empty description.
     */
    private static final String VIDEO = "{\"id\":{\"videoId\":\"new1\"},\"snippet\":{\"title\":\"Novo\",\"description\":\"\",\"publishedAt\":\"2026-12-01T10:00:00.000Z\",\"thumbnails\":{\"medium\":{\"url\":\"http://i.ytimg.com/vi/new1/mqdefault.jpg\"}}}}";

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Assigned inside open's polling lambda, on each poll until it is found.
     */
    private PullToRefreshListView list;

    /** Opens a drawer screen from the launcher and waits for its first rows. */
    private void open(int button, int listId) {
        controller = Launch.launch();
        main = controller.get();
        main.findViewById(button).performClick();
        Launch.await(() -> (list = (PullToRefreshListView) main.findViewById(listId)) != null && rows() > 0);
    }

    private ArrayAdapter<?> adapter() {
        // The list wraps the fragment's ArrayAdapter together with its header views, so the
        // wrapped adapter is unwrapped here.
        return (ArrayAdapter<?>) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private int rows() {
        return adapter().getCount();
    }

    private String text(int row, int id) {
        // Inflates a fresh row on each call, so the text comes from the item and not from a reused
        // view.
        return ((TextView) adapter().getView(row, null, list.getRefreshableView()).findViewById(id)).getText().toString();
    }

    /** A pull as the library ends one: refreshing state, then the fragment's listener. */
    @SuppressWarnings("unchecked")
    private void pull(boolean up) throws Exception {
        // Enters the refreshing state as a real pull would, so the fragment ending the refresh
        // shows as isRefreshing turning false.
        list.setRefreshing(false);
        // The listener field is private to the library, so reflection reads it; this helper
        // depends on that field name.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (up) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
    }

    private static String date(long millis) {
        // Day/month/two-digit year and hh:mm:ss in the default zone, matching how the rows show
        // dates.
        return String.format("%td/%<tm/%<ty %<tT", new Date(millis));
    }

    private void openVideos() {
        open(R.id.button_navigation_drawer_videos, R.id.fragment_youtube_list);
    }

    private void openPhotos() {
        open(R.id.button_navigation_drawer_photos, R.id.fragment_instagram_list);
    }

    @Test
    public void videosListFirstPage() {
        openVideos();
        // The first page has ten rows, with video 12 on top.
        assertEquals(10, rows());
        assertEquals("Vídeo 12 do canal da Rádio Vida.", text(0, R.id.youtube_item_title));
        // The same millisecond value that PagingTest.jsonDates parses from publishedAt.
        assertEquals(date(1794495845000L), text(0, R.id.youtube_item_date));
    }

    @Test
    public void videosPullUpAddsNextPage() throws Exception {
        openVideos();
        pull(true);
        // The next page adds two rows below the first ten, so row 10 is the first new one.
        Launch.await(() -> rows() == 12 && !list.isRefreshing());
        assertEquals("Vídeo 12 do canal da Rádio Vida.", text(0, R.id.youtube_item_title));
        assertEquals("Vídeo 2 do canal da Rádio Vida.", text(10, R.id.youtube_item_title));
    }

    @Test
    public void videosPullUpOnLastPageSaysSo() throws Exception {
        // A one-item answer makes the first page the last.
        StubServer.put("youtube.json", "[" + VIDEO + "]");
        openVideos();
        pull(true);
        Launch.await(() -> "Não há novos vídeos.".equals(ShadowToast.getTextOfLatestToast()));
        // The pull on the last page keeps the single row and ends its refresh.
        assertEquals(1, rows());
        assertFalse(list.isRefreshing());
        // the screen closes during the wait
        pull(true);
        controller.pause().stop().destroy();
        // The refresh must still end after the activity is destroyed.
        Launch.await(() -> !list.isRefreshing());
    }

    @Test
    public void videosPullDownReloads() throws Exception {
        openVideos();
        // Put after opening, so only the reload sees the single video.
        StubServer.put("youtube.json", "[" + VIDEO + "]");
        pull(false);
        // A pull down replaces the ten rows instead of adding to them.
        Launch.await(() -> rows() == 1 && !list.isRefreshing());
        // no description: the title is shown
        assertEquals("Novo", text(0, R.id.youtube_item_title));
    }

    @Test
    public void videoPlayStopsRadioAndOpensVideo() {
        openVideos();
        Player player = main.getPlayer();
        // Playing is awaited first so the click can be seen to stop it.
        player.startRadio();
        Launch.await(player::isPlaying);
        adapter().getView(0, null, list.getRefreshableView()).findViewById(R.id.youtube_item_play).performClick();
        // Checked before awaiting the intent: the radio stops within the click itself.
        assertFalse(player.isPlaying());
        Intent i = Launch.awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The watch URL carries the first row's video id.
        assertEquals("http://www.youtube.com/watch?v=video000012", i.getDataString());
    }

    @Test
    public void photosListFirstPage() {
        openPhotos();
        assertEquals(3, rows());
        assertEquals("Bom dia, ouvintes!", text(0, R.id.instagram_item_text));
        // The user line joins the username and the created time in date()'s format.
        assertEquals("radiovida - " + date(1700604800000L), text(0, R.id.instagram_item_user_date));
    }

    @Test
    public void photosPullUpAddsOlderBelow() throws Exception {
        openPhotos();
        pull(true);
        // Older photos go below: the first three rows stay and row 3 is the first older one.
        Launch.await(() -> rows() == 6 && !list.isRefreshing());
        assertEquals("Bom dia, ouvintes!", text(0, R.id.instagram_item_text));
        assertEquals("Equipe da rádio", text(3, R.id.instagram_item_text));
    }

    @Test
    public void photosPullDownAddsNewerOnTop() throws Exception {
        openPhotos();
        // Reads the same data file the server serves, from the stub.data property or stubs/data by
        // default.
        String data = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data"), "instagram.json")), "UTF-8");
        // Prepends two newer photos, 1009 without a caption and 1008 with one, so three rows
        // become five with both on top.
        StubServer.put("instagram.json", data.replaceFirst("\\[", "[{\"id\":\"1009\",\"created_time\":\"1700700000\",\"images\":{\"low_resolution\":{\"url\":\"http://a.example/p9.png\"}}},{\"id\":\"1008\",\"created_time\":\"1700691200\",\"images\":{\"low_resolution\":{\"url\":\"http://a.example/p8.png\"}},\"caption\":{\"text\":\"Nova\",\"from\":{\"username\":\"radiovida\"}}},"));
        pull(false);
        Launch.await(() -> rows() == 5 && !list.isRefreshing());
        assertEquals("Nova", text(1, R.id.instagram_item_text));
        assertEquals("Bom dia, ouvintes!", text(2, R.id.instagram_item_text));
        // a row without caption, drawn in a reused row, keeps none of its text
        ListView lv = list.getRefreshableView();
        View row = adapter().getView(0, adapter().getView(2, null, lv), lv);
        assertEquals("", ((TextView) row.findViewById(R.id.instagram_item_text)).getText().toString()
                + ((TextView) row.findViewById(R.id.instagram_item_user_date)).getText());
    }

    /** A failed pull shows the toast and ends the refresh, so the next pull loads the server's rows. */
    private void failedPullThenLoads(String path, String toast, int rowsAfter) throws Exception {
        // Requests to this path fail until reset.
        StubServer.fail(path);
        pull(true);
        Launch.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.isRefreshing());
        // Restores normal answers so the retry succeeds.
        StubServer.reset();
        pull(true);
        // rowsAfter is the first page plus the next one: 10 + 2 = 12 for videos, 3 + 3 = 6 for
        // photos.
        Launch.await(() -> rows() == rowsAfter && !list.isRefreshing());
    }

    @Test
    public void videosErrorShowsToastAndNextPullLoads() throws Exception {
        openVideos();
        failedPullThenLoads("/youtube/v3/search", "Não foi possível carregar os vídeos.", 12);
    }

    @Test
    public void photosErrorShowsToastAndNextPullLoads() throws Exception {
        openPhotos();
        failedPullThenLoads("/v1/users", "Não foi possível carregar as fotos.", 6);
    }
}
