/*
 * Drives the app under Robolectric from its launcher activity to the main screen and reports what
 * that screen shows. launch() starts StubServer, sets up SplashScreenActivity, and
 * awaitStartedActivity picks up the intent the splash screen starts. startMain then registers a
 * created RadioStationPlayerService for binding, builds MainActivity from that intent and waits
 * for its stations and player. Every wait goes through await, which drains the main looper and
 * checks its condition until a 15 second deadline. start() prints the title, drawer buttons and
 * cities, then saves a picture of the window.
 */
package br.com.nortevo.radiovida;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import br.com.nortevo.radiovida.activities.MainActivity;
import br.com.nortevo.radiovida.activities.SplashScreenActivity;
import br.com.nortevo.radiovida.models.RadioStation;
import br.com.nortevo.radiovida.services.RadioStationPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command. Robolectric is the app's host here: this starts the replacement server,
 * launches SplashScreenActivity, does the host's part (binds the player service, starts the
 * activity the app asks for) and prints what MainActivity shows. Tests start the app through it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // launch() returns only after the station list has at least one item, so the cities
        // printed below are not empty because of timing.
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        System.out.println("Screen: " + main.getSupportActionBar().getTitle());
        System.out.println("Drawer:");
        int[] buttons = {R.id.button_navigation_drawer_live, R.id.button_navigation_drawer_cities,
                R.id.button_navigation_drawer_agenda, R.id.button_navigation_drawer_most_requested,
                R.id.button_navigation_drawer_videos, R.id.button_navigation_drawer_photos,
                R.id.button_navigation_drawer_info};
        for (int id : buttons) {
            System.out.println("  " + ((Button) main.findViewById(id)).getText());
        }
        ListView stations = (ListView) main.findViewById(R.id.list_navigation_drawer_radio_stations);
        System.out.println("Cities:");
        // Each adapter item is cast to RadioStation, so the list must hold RadioStation objects or
        // this throws ClassCastException.
        for (int i = 0; i < stations.getAdapter().getCount(); i++) {
            System.out.println("  " + ((RadioStation) stations.getAdapter().getItem(i)).getFullLabel());
        }
        // The path is relative to the working directory; writePng catches any failure, so a
        // missing target directory only prints a message.
        writePng(main.getWindow().getDecorView(), new File("target/screen.png"));
    }

    /** Launches the app from its launcher and returns MainActivity once its station list is in. */
    public static ActivityController<MainActivity> launch() {
        // Started before any activity exists, so it is up before the app sends its first request.
        StubServer.start();
        // setup() takes the splash screen through creation to resume; the activity it then starts
        // is only recorded by Robolectric, not launched.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The recorded intent is passed unchanged to MainActivity, keeping whatever extras the
        // splash screen put in it.
        Intent next = awaitStartedActivity();
        return startMain(next);
    }

    /** The host's part for MainActivity: the player service it binds, then the activity itself. */
    public static ActivityController<MainActivity> startMain(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created but never started; onBind(null) supplies the binder handed out
        // below.
        RadioStationPlayerService service = Robolectric.buildService(RadioStationPlayerService.class).create().get();
        // Registered before MainActivity is built, so a bindService for this component during the
        // activity's lifecycle receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioStationPlayerService.class), service.onBind(null));
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final ListView stations = (ListView) controller.get().findViewById(R.id.list_navigation_drawer_radio_stations);
        // Stations and player arrive asynchronously, so both are polled; returning earlier would
        // give callers an empty list or a null player.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return stations.getAdapter().getCount() > 0 && controller.get().getPlayer() != null;
            }
        });
        return controller;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one start. The
     * one-element array carries the value out of the anonymous class, whose captured locals must
     * be effectively final.
     */
    public static Intent awaitStartedActivity() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Runs the main looper until the condition holds; background threads go on meanwhile. */
    public static void await(BooleanSupplier condition) {
        // Wall-clock deadline of 15000 ms from the first call.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every task pending on the main looper, including callbacks posted by background
            // threads since the previous pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last pass still returns
            // instead of timing out.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // The 20 ms pause gives background threads time to work between passes, which
                // allows at most about 750 passes in 15 s.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the run instead of leaving the loop spinning.
                throw new AssertionError(e);
            }
        }
    }

    private static void writePng(View root, File file) {
        try {
            // The bitmap takes the view's laid-out size; a zero width or height makes createBitmap
            // throw, and that is caught below.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Picture of the screen: " + file.getPath());
        } catch (Throwable e) {
            System.out.println("No picture of the screen: " + e);
        }
    }
}
