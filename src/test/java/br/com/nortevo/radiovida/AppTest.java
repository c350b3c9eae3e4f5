package br.com.nortevo.radiovida;

import android.os.Looper;

import br.com.nortevo.radiovida.helper.AdvertiseHelper;
import br.com.nortevo.radiovida.helper.Player;
import br.com.nortevo.radiovida.sl.SLFacebook;

import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each starts with the replacement server's own data and with no
 * singleton left over from an earlier test (Robolectric keeps static fields between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetApp() throws Exception {
        StubServer.start();
        StubServer.reset();
        clearInstance(AdvertiseHelper.class);
        clearInstance(SLFacebook.class);
        Session.setActiveSession(null);
        // The SDK keeps the first context it saw, and with it that test's token cache.
        Field context = Session.class.getDeclaredField("staticContext");
        context.setAccessible(true);
        context.set(null, null);
    }

    /**
     * Player's progress timeouts run on threads of their own and close dialogs through the main
     * looper, so a test ends once they have.
     */
    @After
    public void awaitPlayerThreads() {
        Launch.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> Arrays.stream(
                thread.getStackTrace()).anyMatch(frame -> frame.getClassName().startsWith(Player.class.getName()))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearInstance(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
