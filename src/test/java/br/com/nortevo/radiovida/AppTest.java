package br.com.nortevo.radiovida;

import br.com.nortevo.radiovida.helper.AdvertiseHelper;
import br.com.nortevo.radiovida.sl.SLFacebook;

import com.facebook.Session;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubs.server.StubServer;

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

    private static void clearInstance(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
