/*
 * Checks that sharing from the live screen, an agenda row, an event detail and a most-requested
 * song opens a Facebook feed dialog with the right description. It covers both an open session and
 * the case where sign-in must come first. feeds() reads the private url field of each WebDialog
 * that Robolectric recorded and takes its description parameter, so the list follows the order of
 * the shares. The sign-in path fakes LoginActivity's answer by building the SDK's package-private
 * result by reflection and handing it to the activity that shared.
 */
package br.com.nortevo.radiovida.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import br.com.nortevo.radiovida.AppTest;
import br.com.nortevo.radiovida.Launch;
import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.activities.EventDetailActivity;
import br.com.nortevo.radiovida.activities.MainActivity;
import br.com.nortevo.radiovida.sl.SLFacebook;

import com.facebook.AccessToken;
import com.facebook.LoginActivity;
import com.facebook.widget.WebDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FacebookShareTest extends AppTest {

    /**
     * The expected descriptions, one per share point; the detail screen's text names a different
     * station from the agenda row's text.
     */
    private static final String LIVE = "Estou ouvindo o aplicativo da Onda Azul!";
    private static final String AGENDA = "Eu vou ao evento da Onda Azul: Show de Verão dia 20/01/2027";
    private static final String DETAIL = "Eu vou ao evento da Rádio Exemplo FM: Show de Verão dia 20/01/2027";
    private static final String MUSIC = "Confira as músicas mais pedidas da Onda Clara: 'Banda Maré - Canção do Mar' está na posição 1! "
            + "Baixe o aplicativo para Android agora e confira as outras músicas!";

    @Test
    public void openSessionSharesFromEachScreen() throws Exception {
        FacebookLoginTest.openSession();
        // With the session open, each click shares at once; the final list must hold exactly four
        // descriptions, in click order.
        MainActivity main = Launch.launch().get();
        main.findViewById(R.id.image_live_share).performClick();
        ListView agenda = list(main, R.id.button_navigation_drawer_agenda, R.id.list_agenda_events);
        agenda.getChildAt(0).findViewById(R.id.image_agenda_share).performClick();
        detail(agenda).findViewById(R.id.relative_event_detail_share_button).performClick();
        list(main, R.id.button_navigation_drawer_most_requested, R.id.list_music_top_musics)
                .getChildAt(0).findViewById(R.id.image_music_top_share).performClick();
        assertEquals(List.of(LIVE, AGENDA, DETAIL, MUSIC), feeds());
    }

    @Test
    public void withoutSessionShareLogsInFirstAndOpensOnce() throws Exception {
        ActivityController<MainActivity> c = Launch.launch();
        MainActivity main = c.get();
        // A one-slot array lets the listener lambda count user answers from SLFacebook.
        int[] answers = {0};
        SLFacebook.getInstance(RuntimeEnvironment.getApplication()).addListener(user -> answers[0]++);
        loginThenShare(c, main, main.findViewById(R.id.image_live_share), answers);
        ListView agenda = list(main, R.id.button_navigation_drawer_agenda, R.id.list_agenda_events);
        loginThenShare(c, main, agenda.getChildAt(0).findViewById(R.id.image_agenda_share), answers);
        EventDetailActivity detail = detail(agenda);
        loginThenShare(c, detail, detail.findViewById(R.id.relative_event_detail_share_button), answers);
        View music = list(main, R.id.button_navigation_drawer_most_requested, R.id.list_music_top_musics)
                .getChildAt(0).findViewById(R.id.image_music_top_share);
        loginThenShare(c, main, music, answers);
        assertEquals(List.of(LIVE, AGENDA, DETAIL, MUSIC), feeds());
    }

    /** Share, sign in (the login screen's answer), a second /me answer, then logout from the header. */
    private static void loginThenShare(ActivityController<MainActivity> c, Activity host, View share, int[] answers)
            throws Exception {
        // Counts are taken before the click and each later check is relative to them, so the
        // helper works however many dialogs earlier calls showed.
        int shown = feeds().size();
        int before = answers[0];
        share.performClick();
        Intent login = Launch.awaitStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // While the login screen is up, no dialog may open yet.
        assertEquals(shown, feeds().size());
        // Hands the faked result to the activity that started the login, as LoginActivity would;
        // that first user answer must open exactly one dialog.
        shadowOf(host).receiveResult(login, Activity.RESULT_OK, loginResult());
        Launch.await(() -> answers[0] == before + 1);
        assertEquals(shown + 1, feeds().size());
        // A second answer arrives through loginWithoutUI, and the count stays the same, so the
        // pending share is used once and not repeated.
        SLFacebook.getInstance(host).loginWithoutUI();
        Launch.await(() -> answers[0] == before + 2);
        assertEquals(shown + 1, feeds().size());
        // Logging out through the header makes the next call need sign-in again.
        c.get().findViewById(R.id.relative_navigation_drawer_user_container).performClick();
        assertFalse(SLFacebook.getInstance(host).sessionIsOpened());
    }

    /** What Facebook's LoginActivity returns after a sign-in; its result type is package-private. */
    private static Intent loginResult() throws Exception {
        // Both nested types are package-private in the SDK, so they are reached by name;
        // createTokenResult is static, so invoke gets a null target, and the request argument is
        // null as well.
        Method token = Class.forName("com.facebook.AuthorizationClient$Result").getDeclaredMethod("createTokenResult",
                Class.forName("com.facebook.AuthorizationClient$AuthorizationRequest"), AccessToken.class);
        token.setAccessible(true);
        Serializable result = (Serializable) token.invoke(null, null, FacebookLoginTest.token());
        return new Intent().putExtra("com.facebook.LoginActivity:Result", result);
    }

    private static ListView list(MainActivity main, int button, int list) {
        main.findViewById(button).performClick();
        // The list fills asynchronously, so this waits until its view exists and has at least one
        // row.
        Launch.await(() -> main.findViewById(list) != null && ((ListView) main.findViewById(list)).getChildCount() > 0);
        return (ListView) main.findViewById(list);
    }

    private static EventDetailActivity detail(ListView agenda) {
        agenda.performItemClick(agenda.getChildAt(0), 0, 0);
        // Robolectric only records the started intent, so the detail activity is built from it by
        // hand.
        return Robolectric.buildActivity(EventDetailActivity.class, Launch.awaitStartedActivity()).setup().get();
    }

    /** The descriptions of the feed dialogs shown so far. */
    private static List<String> feeds() throws ReflectiveOperationException {
        // The dialog keeps its feed URL private; reading that field gives the full URL, whose
        // "description" parameter is the shared text.
        Field url = WebDialog.class.getDeclaredField("url");
        url.setAccessible(true);
        List<String> feeds = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof WebDialog) {
                feeds.add(Uri.parse((String) url.get(dialog)).getQueryParameter("description"));
            }
        }
        return feeds;
    }
}
