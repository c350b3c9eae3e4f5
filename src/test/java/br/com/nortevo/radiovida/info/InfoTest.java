/*
 * Covers the splash screen and its advertise, the credits screen, the contact form, the error
 * dialog and analytics reporting, under Robolectric with the stub server. Screens are reached as a
 * user would reach them. A click starts an activity, started() checks which class the intent
 * targets, and start() builds that activity from the intent, because Robolectric only records
 * started intents. Contact tests fill the four fields and then inspect the posts the stub server
 * recorded. Toasts are awaited because sending finishes asynchronously.
 */
package br.com.nortevo.radiovida.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.nortevo.radiovida.AppTest;
import br.com.nortevo.radiovida.EasyTracker;
import br.com.nortevo.radiovida.Launch;
import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.activities.ContactActivity;
import br.com.nortevo.radiovida.activities.CreditsActivity;
import br.com.nortevo.radiovida.activities.MainActivity;
import br.com.nortevo.radiovida.activities.SplashScreenActivity;
import br.com.nortevo.radiovida.activities.WebViewActivity;
import br.com.nortevo.radiovida.dialogs.ErrorDialog;
import br.com.nortevo.radiovida.helper.AdvertiseHelper;
import br.com.nortevo.radiovida.utils.RadioUtil;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InfoTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent started(Class<?> type) {
        Intent i = Launch.awaitStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    private static CreditsActivity credits() {
        Launch.launch().get().findViewById(R.id.button_navigation_drawer_info).performClick();
        return start(CreditsActivity.class);
    }

    private static ContactActivity contact() {
        credits().findViewById(R.id.credits_btn_email).performClick();
        return start(ContactActivity.class);
    }

    /**
     * fields must hold four values in the order name, email, phone, message; with fewer values the
     * loop throws.
     */
    private static void send(ContactActivity a, String... fields) {
        int[] ids = {R.id.contact_name, R.id.contact_email, R.id.contact_phone, R.id.contact_message};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(fields[i]);
        }
        a.findViewById(R.id.contact_button_send).performClick();
    }

    /**
     * Polls, since the toast appears only after the asynchronous send has finished.
     */
    private static void awaitToast(String text) {
        Launch.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void splashShowsAdvertiseUntilPaused() {
        // No activity may start while the advertise image is loading; pausing the splash must then
        // start the main screen within 3 seconds.
        ActivityController<SplashScreenActivity> c = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ImageView image = c.get().findViewById(R.id.image_splash_screen);
        Launch.await(() -> image.getDrawable() != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        long paused = System.currentTimeMillis();
        c.pause();
        started(MainActivity.class);
        assertTrue(System.currentTimeMillis() - paused < 3000);
    }

    @Test
    public void splashSkippedWithoutAdvertiseOrOnError() {
        // The list holds only a facebook entry, so the splash has nothing to show. The first pass
        // runs with that list and the second with the advertise request failing, and both must
        // reach the main screen in under 3 seconds.
        StubServer.put("advertises.json", "[{\"type\":\"facebook\",\"image\":\"http://a.example/f.png\"}]");
        for (int i = 0; i < 2; i++) {
            long started = System.currentTimeMillis();
            Robolectric.buildActivity(SplashScreenActivity.class).setup();
            started(MainActivity.class);
            assertTrue(System.currentTimeMillis() - started < 3000);
            StubServer.fail("/api/advertises");
        }
    }

    @Test
    public void advertiseChosenByType() {
        // The type must match in lower case and the first match is taken: "Splash" is skipped and
        // "c" is chosen over "d". Before the download, no splash advertise is known.
        StubServer.put("advertises.json", "[{\"type\":\"Splash\",\"image\":\"a\"},{\"type\":\"facebook\",\"image\":\"b\"},"
                + "{\"type\":\"splash\",\"image\":\"c\"},{\"type\":\"splash\",\"image\":\"d\"}]");
        AdvertiseHelper h = AdvertiseHelper.getInstance();
        assertNull(h.getSplashScreenAdvertise());
        h.downloadAdvertise(Robolectric.buildActivity(Activity.class).get());
        Launch.await(() -> h.getFacebookAdvertise() != null);
        assertEquals("b", h.getFacebookAdvertise().getImage());
        assertEquals("c", h.getSplashScreenAdvertise().getImage());
    }

    @Test
    public void creditsTextsLinksAndClose() {
        CreditsActivity a = credits();
        assertEquals("O aplicativo Onda Azul foi desenvolvido pela Exemplo Apps.", text(a, R.id.credits_text_app));
        assertTrue(text(a, R.id.credits_text).startsWith("Gostou do aplicativo?"));
        // The like and site buttons each open WebViewActivity, which must load the matching URL.
        // The email button passes the contact URL and subject as extras, and close finishes the
        // screen.
        String[] urls = {"http://m.facebook.com/exemploapps", "http://www.exemploapps.example"};
        int[] buttons = {R.id.credits_btn_like, R.id.credits_btn_site};
        for (int i = 0; i < 2; i++) {
            a.findViewById(buttons[i]).performClick();
            WebView web = start(WebViewActivity.class).findViewById(R.id.act_web_view_webview);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
        a.findViewById(R.id.credits_btn_email).performClick();
        Intent i = started(ContactActivity.class);
        assertEquals("https://www.contatos.example/apps/exemploapps/contato.php", i.getStringExtra("Contact"));
        assertEquals("Contato através do aplicativo ondaazul versão: 1.0", i.getStringExtra("Subject"));
        a.findViewById(R.id.credits_bt_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void webViewWithoutUrlFinishes() {
        // With no URL extra, the web screen finishes itself at once.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void contactFormAlertsAndPostsNothing() throws Exception {
        ContactActivity a = contact();
        // Each row holds name, email, message and the expected alert, and each row fails exactly
        // one check, in order: no name, no email, malformed email, no message. Phone is always
        // blank, so it is not a required field.
        String[][] cases = {{"", "", "Oi", "Campo nome deve ser informado"},
                {"Maria", "", "Oi", "Campo e-mail deve ser informado"},
                {"Maria", "maria@", "Oi", "Campo e-mail deve ser informado com um e-mail válido"},
                {"Maria", "maria@example.com", "", "Campo mensagem deve ser informado"}};
        for (String[] c : cases) {
            send(a, c[0], c[1], "", c[2]);
            assertEquals(c[3], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        // The pause gives any stray asynchronous post time to land before the test checks that
        // none was made.
        Thread.sleep(500);
        assertTrue(StubServer.posts().isEmpty());
    }

    @Test
    public void contactFormPostsClearsAndToasts() {
        ContactActivity a = contact();
        // A valid form leads to one post to the contact URL, carrying the message and the fixed
        // subject; after that the name field is empty again.
        send(a, "Maria", "maria@example.com", "", "Olá");
        awaitToast("Mensagem enviada com sucesso.");
        List<StubServer.Post> posts = StubServer.posts();
        assertEquals(1, posts.size());
        StubServer.Post p = posts.get(0);
        assertEquals("https://www.contatos.example/apps/exemploapps/contato.php", p.scheme + "://" + p.host + p.path);
        assertEquals("Olá", p.fields.get("message"));
        assertEquals("Contato através do aplicativo ondaazul versão: 1.0", p.fields.get("subject"));
        assertEquals("", text(a, R.id.contact_name));
    }

    @Test
    public void contactFormFailureToasts() {
        // Making "/apps" fail makes the post fail, so the failure toast appears and the form keeps
        // its text.
        StubServer.fail("/apps");
        ContactActivity a = contact();
        send(a, "Maria", "maria@example.com", "", "Olá");
        awaitToast("Não foi possível enviar a mensagem.");
        assertEquals("Olá", text(a, R.id.contact_message));
    }

    @Test
    public void emailCheck() {
        assertTrue(RadioUtil.isValidEmail("maria@example.com"));
        // The assert message names the rejected input, so a failing case shows which address
        // slipped through.
        for (String bad : new String[]{null, "", "maria@", "maria@example", "a maria@example.com"}) {
            assertFalse(bad, RadioUtil.isValidEmail(bad));
        }
    }

    @Test
    public void errorDialogShowsMessageOrDefaultAndOkCloses() {
        MainActivity main = Launch.launch().get();
        // With no active network, starting the radio must open ErrorDialog with the not-connected
        // text; the same dialog built without extras shows its default message.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.getPlayer().startRadio();
        ErrorDialog d = start(ErrorDialog.class);
        assertEquals(main.getString(R.string.not_connected_message), text(d, R.id.error_dialog_message));
        d.findViewById(R.id.error_dialog_ok_btn).performClick();
        assertTrue(d.isFinishing());
        ErrorDialog plain = Robolectric.buildActivity(ErrorDialog.class).setup().get();
        assertEquals("Erro desconhecido.", text(plain, R.id.error_dialog_message));
    }

    @Test
    public void trackedScreensReportToAnalytics() {
        GoogleAnalytics ga = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // Counts are taken before launch, so only hits and starts from this launch are searched.
        int hits = ga.getHits().size();
        int starts = ga.getActivitiesStarted().size();
        Launch.launch();
        boolean live = false;
        for (Map<String, String> hit : ga.getHits().subList(hits, ga.getHits().size())) {
            // "&cd" is the screen name and "&t" the hit type; the live screen must send a
            // screenview named "Ao Vivo".
            live |= "Ao Vivo".equals(hit.get("&cd")) && "screenview".equals(hit.get("&t"));
        }
        assertTrue(live);
        assertTrue(ga.getActivitiesStarted().subList(starts, ga.getActivitiesStarted().size()).contains(MainActivity.class.getName()));
        // The joined string shows how arguments map: the third argument becomes the category
        // "&ec", the first the action "&ea", the second the label "&el", and 1 the value "&ev".
        EasyTracker.getInstance().sendEvent("play", "Vida Web", "Ao Vivo", 1);
        Map<String, String> e = ga.getHits().get(ga.getHits().size() - 1);
        assertEquals("event Ao Vivo play Vida Web 1", e.get("&t") + " " + e.get("&ec") + " " + e.get("&ea") + " " + e.get("&el") + " " + e.get("&ev"));
    }
}
