/*
 * Drives the agenda screens with Robolectric against the stub server. It covers the event list,
 * its error and empty states, the detail screen reached by tapping a row, adding the event to the
 * calendar, and the contact form's checks and post. The helpers build on each other: openAgenda
 * launches the main screen and taps the drawer entry, awaitEvents polls until the list holds the
 * expected rows, openDetail taps the first row and builds the activity from the captured intent,
 * and openContact goes one screen further. The last two tests check Event parsing and parceling
 * and DateUtils formatting directly.
 */
package br.com.nortevo.radiovida.agenda;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.nortevo.radiovida.AppTest;
import br.com.nortevo.radiovida.Launch;
import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.activities.EventContactActivity;
import br.com.nortevo.radiovida.activities.EventDetailActivity;
import br.com.nortevo.radiovida.activities.MainActivity;
import br.com.nortevo.radiovida.models.Event;
import br.com.nortevo.radiovida.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AgendaTest extends AppTest {

    private static final Date START = new GregorianCalendar(2027, 0, 20, 20, 0).getTime();

    private MainActivity openAgenda() {
        MainActivity main = Launch.launch().get();
        main.findViewById(R.id.button_navigation_drawer_agenda).performClick();
        return main;
    }

    private static ListView awaitEvents(MainActivity main, int count) {
        // A one-element array because the lambda cannot assign a local. The view is null until the
        // agenda fragment is inflated, so both the view and the row count are polled.
        ListView[] list = new ListView[1];
        Launch.await(() -> (list[0] = main.findViewById(R.id.list_agenda_events)) != null
                && list[0].getAdapter().getCount() == count);
        return list[0];
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) {
        Launch.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private EventDetailActivity openDetail() {
        // The stub serves three events, and row 0 is the one the detail tests expect.
        ListView list = awaitEvents(openAgenda(), 3);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = Launch.awaitStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the activity is built by hand from it,
        // and setup() runs it up to resumed.
        return Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
    }

    @Test
    public void agendaListsTheServersEvents() {
        MainActivity main = openAgenda();
        ListView list = awaitEvents(main, 3);
        // Builds row 1 directly from the adapter, without scrolling, and checks its Portuguese
        // month abbreviation.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("13", text(row, R.id.text_agenda_day));
        assertEquals("fev.", text(row, R.id.text_agenda_month));
        assertEquals("2027", text(row, R.id.text_agenda_year));
        assertEquals("Festival Vida", text(row, R.id.text_agenda_title));
        assertEquals("Dois palcos, música ao vivo e sorteios para os ouvintes.", text(row, R.id.text_agenda_description));
        assertEquals("Noite Acústica", ((Event) list.getAdapter().getItem(2)).getName());
        assertEquals(View.GONE, main.findViewById(R.id.text_empty_view).getVisibility());
    }

    @Test
    public void agendaErrorShowsTheToastAndNoEventsTheEmptyView() {
        // Makes the events request fail, so the screen must show the error toast.
        StubServer.fail("/api/events");
        MainActivity main = openAgenda();
        awaitToast(main.getString(R.string.agenda_get_unsuccesfull));

        // From here the stub answers with an empty array, so the next load yields zero events.
        StubServer.reset();
        StubServer.put("events.json", "[]");
        // Remembers the first load's dialog so the wait below can tell the second load's dialog
        // apart.
        Dialog first = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.button_navigation_drawer_live).performClick();
        // Leaving the agenda removes its list, so tapping the entry again runs a fresh load rather
        // than reusing the old one.
        Launch.await(() -> main.findViewById(R.id.list_agenda_events) == null);
        main.findViewById(R.id.button_navigation_drawer_agenda).performClick();
        // A new dialog that is no longer showing means the second load has finished.
        Launch.await(() -> ShadowDialog.getLatestDialog() != first && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, awaitEvents(main, 0).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_empty_view).getVisibility());
    }

    @Test
    public void tappingARowOpensItsEventDetail() {
        View detail = openDetail().getWindow().getDecorView();
        assertEquals("20 jan. 2027 Show de Verão Grande show na praia com as bandas da rádio.",
                text(detail, R.id.text_event_detail_day) + " " + text(detail, R.id.text_event_detail_month) + " "
                        + text(detail, R.id.text_event_detail_year) + " " + text(detail, R.id.text_event_detail_title)
                        + " " + text(detail, R.id.text_event_detail_description));
        ImageView image = detail.findViewById(R.id.image_event_detail_logo);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The logo is loaded in the background, so the test only waits for a drawable to appear.
        Launch.await(() -> image.getDrawable() != null);
    }

    @Test
    public void addToCalendarInsertsOrSaysItIsThere() {
        // The host's calendar: an events table behind the com.android.calendar authority
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE events (calendar_id INTEGER, title TEXT, dtstart INTEGER, deleted INTEGER)");
        ShadowContentResolver.registerProviderInternal("com.android.calendar", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("events", p, s, a, null, null, o); }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        EventDetailActivity detail = openDetail();
        View schedule = detail.findViewById(R.id.relative_event_detail_schedule_button);

        schedule.performClick();
        Intent insert = Launch.awaitStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Show de Verão", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Grande show na praia com as bandas da rádio.", insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals(START.getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The expected end is 3 * 3600000 = 10800000 ms, three hours after the start.
        assertEquals(START.getTime() + 3 * 3600000, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        // A row with the same title and start, not deleted, makes the second click find the event;
        // it must then show the toast and start no activity.
        db.execSQL("INSERT INTO events VALUES (1, 'Show de Verão', ?, 0)", new Object[]{START.getTime()});
        schedule.performClick();
        assertEquals("Evento já cadastrado no calendário", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private EventContactActivity openContact() {
        EventDetailActivity detail = openDetail();
        detail.findViewById(R.id.relative_event_detail_contact_button).performClick();
        Intent intent = Launch.awaitStartedActivity();
        return Robolectric.buildActivity(EventContactActivity.class, intent).setup().get();
    }

    private static void send(EventContactActivity contact, String alert) {
        // Each failed check shows an alert dialog, and its message says which field failed.
        contact.findViewById(R.id.button_event_contact_action).performClick();
        assertEquals(alert, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static void fill(EventContactActivity contact, int id, String value) {
        ((EditText) contact.findViewById(id)).setText(value);
    }

    /**
     * The checks run in order: name, email present, email valid, subject, message. Phone is never
     * filled here, yet the message check is still reached, so phone is not checked before it.
     */
    @Test
    public void contactFormChecksItsFieldsInOrder() {
        EventContactActivity contact = openContact();
        send(contact, "Campo nome deve ser informado");
        fill(contact, R.id.edit_event_contatct_name, "Ana");
        send(contact, "Campo e-mail deve ser informado");
        fill(contact, R.id.edit_event_contact_email, "ana@");
        send(contact, "Campo e-mail deve ser informado com um e-mail válido");
        fill(contact, R.id.edit_event_contact_email, "ana@example.com");
        // Subject starts out prefilled, so it is cleared to reach its check.
        fill(contact, R.id.edit_event_contact_subject, "");
        send(contact, "Campo assunto deve ser informado");
        fill(contact, R.id.edit_event_contact_subject, "Ingressos");
        send(contact, "Campo mensagem deve ser informado");
        // No failed check may reach the server.
        assertTrue(StubServer.posts().isEmpty());
    }

    /**
     * Subject is left with its prefilled "Agenda: " plus event title, as the post assertion
     * expects.
     */
    private static void fillAndSend(EventContactActivity contact) {
        fill(contact, R.id.edit_event_contatct_name, "Ana");
        fill(contact, R.id.edit_event_contact_email, "ana@example.com");
        fill(contact, R.id.edit_event_contact_phone, "81 99999-0000");
        fill(contact, R.id.edit_event_contact_message, "Quero ir!");
        contact.findViewById(R.id.button_event_contact_action).performClick();
    }

    @Test
    public void contactFormPostsClearsAndToastsTheOutcome() {
        EventContactActivity contact = openContact();
        fillAndSend(contact);
        awaitToast(contact.getString(R.string.contact_post_succesfull));
        assertEquals(1, StubServer.posts().size());
        StubServer.Post post = StubServer.posts().get(0);
        // The stub records the post split into scheme, host and path, so they are joined back
        // here.
        assertEquals("https://www.contato.example/apps/vida/contato.php", post.scheme + "://" + post.host + post.path);
        Map<String, String> f = post.fields;
        // version and app are not typed; they are added by the app alongside the form fields.
        assertEquals("Ana|ana@example.com|81 99999-0000|Quero ir!|1.0|radioexemplofm|Agenda: Show de Verão",
                f.get("name") + "|" + f.get("email") + "|" + f.get("phone") + "|" + f.get("message") + "|"
                        + f.get("version") + "|" + f.get("app") + "|" + f.get("subject"));
        View form = contact.getWindow().getDecorView();
        // After a successful post the typed fields are emptied, but subject keeps its prefill, as
        // checked next.
        assertEquals("", text(form, R.id.edit_event_contatct_name) + text(form, R.id.edit_event_contact_email)
                + text(form, R.id.edit_event_contact_phone) + text(form, R.id.edit_event_contact_message));
        assertEquals("Agenda: Show de Verão", text(form, R.id.edit_event_contact_subject));

        // The second submission fails at the server and must show the failure toast.
        StubServer.fail("/apps/vida/contato.php");
        fillAndSend(contact);
        awaitToast(contact.getString(R.string.contact_post_unsuccesfull));
        // a failed post keeps what was typed
        assertEquals("Quero ir!", text(form, R.id.edit_event_contact_message));
    }

    @Test
    public void eventReadsJsonDatesAndSurvivesParceling() throws JSONException {
        // The image is JSON null and date_end is absent, so both must read as null.
        Event event = new Event(new JSONObject("{\"id\":7,\"name\":\"N\",\"description\":\"D\",\"image\":null,"
                + "\"date_start\":\"2027-01-20 20:00:00\"}"));
        assertEquals(START, event.getDateStart());
        assertNull(event.getDateEnd());
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; otherwise createFromParcel would read from the end
        // of the data.
        parcel.setDataPosition(0);
        Event copy = Event.CREATOR.createFromParcel(parcel);
        // The nulls come back through the parcel and print as "null".
        assertEquals("7 N D null " + START + " null", copy.getId() + " " + copy.getName() + " " + copy.getDescription()
                + " " + copy.getImage() + " " + copy.getDateStart() + " " + copy.getDateEnd());
        try {
            // A date_start that does not match the expected pattern must throw JSONException.
            new Event(new JSONObject("{\"date_start\":\"20/01/2027\"}"));
            fail("a malformed date is accepted");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void dateUtilsGivesPaddedDayPortugueseMonthAndYear() {
        // Month index 2 is the third month; day 5 must come back padded as "05".
        Date date = new GregorianCalendar(2027, 2, 5, 23, 59).getTime();
        assertEquals("05 mar. 2027 05/03/2027", DateUtils.getDay(date) + " " + DateUtils.getMonth(date) + " "
                + DateUtils.getYear(date) + " " + DateUtils.formatDate(date));
        // A null date gives null rather than throwing.
        assertNull(DateUtils.getMonth(null));
    }
}
