/*
 * Tests the paging state of the video and photo controllers directly, without screens. Each call
 * goes through request(), which counts onRequestFinished callbacks in answers and waits for the
 * count to rise, so the calls run strictly one after another and each check sees the previous
 * response. Any onRequestError fails the test. The controllers expose the last response's items
 * and the next page's URL, which must be empty once the last page has been read.
 */
package br.com.nortevo.radiovida.media;

import br.com.nortevo.radiovida.AppTest;
import br.com.nortevo.radiovida.Launch;
import br.com.nortevo.radiovida.controller.Controller;
import br.com.nortevo.radiovida.controller.InstagramController;
import br.com.nortevo.radiovida.controller.YouTubeController;
import br.com.nortevo.radiovida.instagram.models.Item;
import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.youtube.models.Snippet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.*;

@SuppressWarnings({"rawtypes", "unchecked"})
public class PagingTest extends AppTest {

    // Count of finished requests, raised by the listener's callback.
    private int answers;

    private final ControllerListener listener = new ControllerListener() {
        @Override
        public void onRequestFinished(Controller controller) {
            answers++;
        }

        @Override
        public void onRequestError(Throwable exception) {
            // An error callback fails the test with the exception's text.
            fail(exception.toString());
        }
    };

    private void request(Runnable request) {
        int before = answers;
        request.run();
        // Waits for one answer more than before the call.
        Launch.await(() -> answers > before);
    }

    private static List<Item> photos(InstagramController c) {
        return c.getItems().get(0).getItems();
    }

    @Test
    public void youTubeNextUrlIsEmptyOnLastPage() {
        YouTubeController c = new YouTubeController(RuntimeEnvironment.getApplication(), listener);
        request(c::get);
        // The next URL carries the page token that came with the first page.
        assertTrue(c.getNextUrl().endsWith("&pageToken=10"));
        request(() -> c.getPrevious(false));
        assertEquals(2, c.getItems().get(0).getItems().size());
        // The second page holds two items and no token, so the next URL becomes the empty string.
        assertEquals("", c.getNextUrl());
    }

    @Test
    public void instagramNewerThanAndNextUrl() {
        InstagramController c = new InstagramController(RuntimeEnvironment.getApplication(), listener);
        request(c::get);
        assertTrue(c.getNextUrl().endsWith("&max_id=1005"));
        request(() -> c.getNew(false));
        // Nothing is newer than the first page yet, so the answer is empty.
        assertTrue(photos(c).isEmpty());
        request(() -> c.getPrevious(false));
        // The second page starts at 1004 and the third at 1001, after which the next URL is empty.
        assertEquals("1004", photos(c).get(0).getId());
        request(() -> c.getPrevious(false));
        assertEquals("1001", photos(c).get(0).getId());
        assertEquals("", c.getNextUrl());
        StubServer.put("instagram.json", "[{\"id\":\"1008\"},{\"id\":\"1007\"}]");
        request(() -> c.getNew(false));
        // 1007 is already known, so only 1008 comes back; asking again returns nothing newer.
        assertEquals(1, photos(c).size());
        request(() -> c.getNew(false));
        assertTrue(photos(c).isEmpty());
    }

    @Test
    public void jsonDates() throws Exception {
        JSONObject video = new JSONObject("{\"publishedAt\":\"2026-11-12T15:04:05.000Z\"}");
        // publishedAt becomes a Date in epoch milliseconds, while created_time stays in seconds,
        // parsed from its string.
        assertEquals(1794495845000L, new Snippet(video).getPublishedAt().getTime());
        assertEquals(1700000000L, new Item(new JSONObject("{\"created_time\":\"1700000000\"}")).getCreatedTime());
    }
}
