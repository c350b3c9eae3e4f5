/*
 * Lets the user send a contact message about an event passed in the intent under KEY_EVENT.
 * onCreate reads the event, binds and styles the form views, wires the send button and pre-fills
 * the fields. The event must be present, because its name feeds the subject both at start and
 * after each successful send. Sending validates the fields in order, copies them into a Contact
 * and posts it through ContactController. The controller reports back to this activity as its
 * ControllerListener: success clears the form and shows a toast, and failure only shows a toast.
 */
package br.com.nortevo.radiovida.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.controller.ContactController;
import br.com.nortevo.radiovida.controller.Controller;
import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.models.Contact;
import br.com.nortevo.radiovida.models.ContactResponse;
import br.com.nortevo.radiovida.models.Event;
import br.com.nortevo.radiovida.sl.SLFacebook;
import br.com.nortevo.radiovida.sl.model.FacebookUserData;
import br.com.nortevo.radiovida.utils.RadioUtil;
import br.com.nortevo.radiovida.utils.TypefaceUtils;

public class EventContactActivity extends BaseChildActivity implements ControllerListener<ContactResponse> {

    private static final String TAG = "EventDetailActivity";
    /**
     * Intent extra key under which callers put the Parcelable Event. EventDetailActivity uses it
     * when opening this screen.
     */
    public static final String KEY_EVENT = "Event";
    private Event event;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_event_contact;
    }

    // Views
    private EditText editEventContatctName;
    private EditText editEventContatctEmail;
    private EditText editEventContatctPhone;
    private EditText editEventContatctSubject;
    private EditText editEventContatctMessage;
    private Button buttonEventContactAction;

    /**
     * Called from onCreate after super.onCreate. Each cast assumes the layout declares the id with
     * that widget type; otherwise the cast or the setTypeface calls below throw.
     */
    private void assignViews() {

        this.editEventContatctName = (EditText) this.findViewById(R.id.edit_event_contatct_name);
        this.editEventContatctEmail = (EditText) this.findViewById(R.id.edit_event_contact_email);
        this.editEventContatctPhone = (EditText) this.findViewById(R.id.edit_event_contact_phone);
        this.editEventContatctSubject = (EditText) this.findViewById(R.id.edit_event_contact_subject);
        this.editEventContatctMessage = (EditText) this.findViewById(R.id.edit_event_contact_message);
        this.buttonEventContactAction = (Button) this.findViewById(R.id.button_event_contact_action);

        this.editEventContatctName.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        this.editEventContatctEmail.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        this.editEventContatctPhone.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        this.editEventContatctSubject.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        this.editEventContatctMessage.setTypeface(TypefaceUtils.getOpenSansRegular(this));

        // The button gets Montserrat bold, while every input uses Open Sans regular.
        this.buttonEventContactAction.setTypeface(TypefaceUtils.getMontserratBold(this));
    }

    private void setupActions() {
        this.buttonEventContactAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "OnCreate");
        super.onCreate(savedInstanceState);

        // The caller must supply this extra, because loadInformations and clear both read its
        // name.
        this.event = getIntent().getParcelableExtra(KEY_EVENT);
        this.changeTitle("AGENDA");

        assignViews();
        setupActions();

        // Runs last, so the views bound above exist before any text is written into them.
        loadInformations();

    }

    /**
     * Name and email are pre-filled only when a Facebook session is already open; otherwise they
     * stay as the layout leaves them. The subject is always set from the event, so an event named
     * Show gives "Agenda: Show".
     */
    private void loadInformations() {
        SLFacebook sl = SLFacebook.getInstance(this);
        if (sl.sessionIsOpened()) {
            FacebookUserData userData = sl.getUserData();
            editEventContatctEmail.setText(userData.getEmail());
            editEventContatctName.setText(userData.getName());
        }
        editEventContatctSubject.setText("Agenda: " + this.event.getName());
    }

    /**
     * Nothing is sent when validate fails, since it has already shown its alert. The phone is
     * copied as typed and may be an empty string.
     */
    private void send() {
        if (validate()) {
            Contact contact = new Contact();
            contact.setName(this.editEventContatctName.getText().toString());
            contact.setEmail(this.editEventContatctEmail.getText().toString());
            contact.setPhone(this.editEventContatctPhone.getText().toString());
            contact.setMessage(this.editEventContatctMessage.getText().toString());
            contact.setVersion(RadioUtil.getVersion(this));
            // A fixed app identifier sent with every message, alongside the version read from the
            // installed package by RadioUtil.getVersion.
            contact.setApp("radioexemplofm");
            contact.setSubject(this.editEventContatctSubject.getText().toString());

            // The activity is passed for the ControllerListener role it implements, so
            // onRequestFinished or onRequestError receives the outcome of post.
            ContactController controller = new ContactController(this, this, contact,
                    "https://www.contato.example/apps/vida/contato.php");
            controller.post();
        }
    }

    /**
     * The subject is restored to the event-derived text rather than emptied, so the next message
     * starts with a filled subject.
     */
    private void clear() {
        this.editEventContatctName.setText(null);
        this.editEventContatctEmail.setText(null);
        this.editEventContatctPhone.setText(null);
        this.editEventContatctSubject.setText("Agenda: " + this.event.getName());
        this.editEventContatctMessage.setText(null);
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, showing one alert tied to
     * that field and returning false. For example, with a name filled in and an email of "abc",
     * the empty-email check passes and the valid-email check fails. The phone field is never
     * checked.
     */
    private boolean validate() {
        boolean result = false;

        if (TextUtils.isEmpty(this.editEventContatctName.getText().toString())) {
            RadioUtil.showAlertMessage(this, "Campo nome deve ser informado", this.editEventContatctName);
        } else if (TextUtils.isEmpty(this.editEventContatctEmail.getText().toString())) {
            RadioUtil.showAlertMessage(this, "Campo e-mail deve ser informado", this.editEventContatctEmail);
        } else if (!RadioUtil.isValidEmail(this.editEventContatctEmail.getText().toString())) {
            RadioUtil.showAlertMessage(this, "Campo e-mail deve ser informado com um e-mail válido", this.editEventContatctEmail);
        } else if (TextUtils.isEmpty(this.editEventContatctSubject.getText().toString())) {
            RadioUtil.showAlertMessage(this, "Campo assunto deve ser informado", this.editEventContatctSubject);
        } else if (TextUtils.isEmpty(this.editEventContatctMessage.getText().toString())) {
            RadioUtil.showAlertMessage(this, "Campo mensagem deve ser informado", this.editEventContatctMessage);
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public void onRequestFinished(Controller<ContactResponse> controller) {
        // The form is cleared only once the message is sent, so a failed post keeps what was typed.
        clear();
        Toast.makeText(this, R.string.contact_post_succesfull, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestError(Throwable exception) {
        // Only a toast is shown; the exception itself is neither logged nor displayed.
        Toast.makeText(this, R.string.contact_post_unsuccesfull, Toast.LENGTH_SHORT).show();
    }

}
