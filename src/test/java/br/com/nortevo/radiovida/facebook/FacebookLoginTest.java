/*
 * Checks the drawer header's Facebook sign-in, the user-picture cache and the parsing of a
 * Facebook place name, all under Robolectric against a stub server. A session is opened straight
 * from a fixed access token, so no login screen runs. The launched main screen is then polled with
 * Launch.await until the header shows the stubbed user, and a click on the header logs out. The
 * image test drives FacebookImages through memory, a file in the app's private "imageDir"
 * directory and the stubbed download. It does this by making the download fail or succeed in turn
 * and by aging the file's timestamp.
 */
package br.com.nortevo.radiovida.facebook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.nortevo.radiovida.AppTest;
import br.com.nortevo.radiovida.Launch;
import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.activities.MainActivity;
import br.com.nortevo.radiovida.helper.FacebookImages;
import br.com.nortevo.radiovida.sl.SLFacebook;
import br.com.nortevo.radiovida.sl.model.FacebookUserLocationData;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphPlace;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.*;

public class FacebookLoginTest extends AppTest {

    /**
     * FacebookShareTest wraps this same token in its faked login result, so both tests sign in
     * with the same three permissions.
     */
    static AccessToken token() {
        return AccessToken.createFromExistingAccessToken("token", null, null, AccessTokenSource.TEST_USER,
                Arrays.asList("public_profile", "email", "user_location"));
    }

    /** An opened session, as a sign-in made earlier leaves it (no network). */
    static void openSession() {
        // The callback is null, so nothing is told when the session opens; the tests see the
        // result only through the UI.
        Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(), token(), null);
    }

    /**
     * Logged out means the placeholder is visible, the avatar is gone and the name line holds the
     * login prompt string.
     */
    static void assertLoggedOut(MainActivity main) {
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_navigation_drawer_avatar_placeholder).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.image_navigation_drawer_avatar).getVisibility());
        assertEquals(main.getString(R.string.login_with_facebook),
                ((TextView) main.findViewById(R.id.text_navigation_drawer_name)).getText().toString());
    }

    @Test
    public void loggedOutHeaderHandsOverToFacebookLogin() {
        // Without a session, a tap on the user container must start the SDK's LoginActivity;
        // awaitStartedActivity returns the intent that was started.
        MainActivity main = Launch.launch().get();
        assertLoggedOut(main);
        main.findViewById(R.id.relative_navigation_drawer_user_container).performClick();
        assertEquals(LoginActivity.class.getName(), Launch.awaitStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openSessionShowsNameAndRoundAvatarAndLogoutClearsThem() {
        openSession();
        ActivityController<MainActivity> c = Launch.launch();
        // The 300-pixel width shows the header got the stubbed picture, and the file named after
        // user id 1001 shows the download was also written to disk.
        assertEquals(300, awaitUser(c.get()).getWidth());
        assertTrue(new File(c.get().getDir("imageDir", Context.MODE_PRIVATE), "1001.jpg").exists());

        // The next start takes the picture from the file, the download now failing.
        StubServer.fail("/1001/picture");
        // The first activity is destroyed before a new one starts, so the new header fills itself
        // from scratch; with the download failing, the avatar can only come from the saved file.
        c.pause().stop().destroy();
        MainActivity main = Launch.startMain(new Intent(c.get(), MainActivity.class)).get();
        awaitUser(main);

        // A click while logged in closes the session; once Session reports it closed, the header
        // must be back in the logged-out state.
        main.findViewById(R.id.relative_navigation_drawer_user_container).performClick();
        Launch.await(() -> Session.getActiveSession().isClosed());
        assertLoggedOut(main);
    }

    /**
     * Waits until the avatar has a drawable and the name matches the stubbed user, then checks
     * that the placeholder is hidden; it returns the bitmap so the caller can check its size.
     */
    private static Bitmap awaitUser(MainActivity main) {
        ImageView avatar = (ImageView) main.findViewById(R.id.image_navigation_drawer_avatar);
        TextView name = (TextView) main.findViewById(R.id.text_navigation_drawer_name);
        Launch.await(() -> avatar.getDrawable() != null && name.getText().toString().equals("Maria Silva"));
        assertEquals(View.VISIBLE, avatar.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.image_navigation_drawer_avatar_placeholder).getVisibility());
        return ((BitmapDrawable) avatar.getDrawable()).getBitmap();
    }

    @Test
    public void imagesComeFromMemoryThenFileThenDownload() {
        Context app = RuntimeEnvironment.getApplication();
        SLFacebook facebook = SLFacebook.getInstance(app);
        FacebookImages images = new FacebookImages(app, facebook);
        File file = new File(app.getDir("imageDir", Context.MODE_PRIVATE), "1001.jpg");
        List<Bitmap> got = new ArrayList<>();

        // With no file and a failing download, the callback gets null once and no file is written,
        // so a failed download leaves nothing on disk.
        StubServer.fail("/1001/picture");
        images.loadUserImage("1001", got::add);
        Launch.await(() -> got.size() == 1);
        assertNull(got.get(0));
        assertFalse(file.exists());

        // Once the server answers, a bitmap arrives and the file appears.
        StubServer.reset();
        images.loadUserImage("1001", got::add);
        Launch.await(() -> got.size() == 2);
        assertNotNull(got.get(1));
        assertTrue(file.exists());
        // This third call needs no await, and it returns the very same instance: the same
        // FacebookImages hands it over from memory.
        images.loadUserImage("1001", got::add);
        assertSame(got.get(1), got.get(2));

        // A new cache reads the file at once; a day-old file is shown and downloaded again.
        StubServer.fail("/1001/picture");
        // A new FacebookImages starts with empty memory, so the bitmap (a different instance) is
        // read from the file and delivered at once, even though the download fails.
        new FacebookImages(app, facebook).loadUserImage("1001", got::add);
        assertNotNull(got.get(3));
        assertNotSame(got.get(1), got.get(3));
        StubServer.reset();
        // Setting the file 25 hours back makes it more than a day old. A new cache still delivers
        // it at once, and the await then waits for a new download to rewrite it, moving its
        // timestamp more than an hour past the old value.
        long old = System.currentTimeMillis() - 25 * 3600 * 1000L;
        assertTrue(file.setLastModified(old));
        new FacebookImages(app, facebook).loadUserImage("1001", got::add);
        assertNotNull(got.get(4));
        Launch.await(() -> file.lastModified() > old + 3600 * 1000L);
    }

    @Test
    public void locationSplitsNameAndNamesBrazilianStates() throws Exception {
        // The name is split on ", " into city, state and country. Only Brazilian states get an
        // acronym: "Pernambuco" gives "PE" and "São Paulo" gives "SP", while a place in Texas
        // gives null.
        FacebookUserLocationData recife = location("Recife, Pernambuco, Brazil");
        assertEquals("Recife", recife.getCity());
        assertEquals("Pernambuco", recife.getState());
        assertEquals("PE", recife.getStateAsAcronym());
        assertEquals("Brazil", recife.getCountry());
        assertEquals("SP", location("Santos, São Paulo, Brazil").getStateAsAcronym());
        assertNull(location("Austin, Texas, United States").getStateAsAcronym());
        // A name without commas fills only the city, and a null name leaves the city null as well.
        FacebookUserLocationData city = location("Lisboa");
        assertEquals("Lisboa", city.getCity());
        assertNull(city.getState());
        assertNull(city.getStateAsAcronym());
        assertNull(city.getCountry());
        assertNull(location(null).getCity());
    }

    /**
     * Wraps a JSON object with only a "name" key as a GraphPlace, the type the location data is
     * built from.
     */
    private static FacebookUserLocationData location(String name) throws Exception {
        return new FacebookUserLocationData(GraphObject.Factory.create(new JSONObject().put("name", name), GraphPlace.class));
    }
}
