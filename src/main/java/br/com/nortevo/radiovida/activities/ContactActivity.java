/*
 * Contact form screen. It reads the target URL and subject from the launching intent and prefills
 * name and email when a Facebook session is open. It then validates the input and posts a Contact
 * through ContactController. The activity is the controller's listener, so the success and error
 * callbacks at the end of the file report the outcome.
 */
package br.com.nortevo.radiovida.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.controller.ContactController;
import br.com.nortevo.radiovida.controller.Controller;
import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.models.Contact;
import br.com.nortevo.radiovida.models.ContactResponse;
import br.com.nortevo.radiovida.sl.SLFacebook;
import br.com.nortevo.radiovida.sl.model.FacebookUserData;
import br.com.nortevo.radiovida.utils.RadioUtil;

public class ContactActivity extends BaseChildActivity implements ControllerListener<ContactResponse> {
    public static final String KEY_CONTACT = "Contact";
    public static final String KEY_SUBJECT = "Subject";
    private static final String TAG = "ContactActivity";
    private EditText name;
    private EditText email;
    private EditText phone;
    private EditText message;
    private String url;
    private String subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "OnCreate");
        super.onCreate(savedInstanceState);

        ImageButton close = (ImageButton) findViewById(R.id.contact_bt_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button send = (Button) findViewById(R.id.contact_button_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        name = (EditText) findViewById(R.id.contact_name);
        email = (EditText) findViewById(R.id.contact_email);
        phone = (EditText) findViewById(R.id.contact_phone);
        message = (EditText) findViewById(R.id.contact_message);

        Intent intent = getIntent();
        // Both extras are required: a missing one yields null from getStringExtra, and calling
        // toString on it throws during onCreate.
        url = intent.getStringExtra(KEY_CONTACT).toString();
        subject = intent.getStringExtra(KEY_SUBJECT).toString();

        SLFacebook facebook = SLFacebook.getInstance(this);
        // Prefill happens only with an open session, and otherwise the fields start empty.
        if(facebook.sessionIsOpened()) {
            FacebookUserData user = facebook.getUserData();
            email.setText(user.getEmail());
            name.setText(user.getName());
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_contact;
    }

    /**
     * The form is cleared only once the post succeeds. The outcome shows as a toast, and a failed
     * post keeps the input for a retry.
     */
    private void send() {
        if(validate()){
            Contact contact = new Contact();
            contact.setName(name.getText().toString());
            contact.setEmail(email.getText().toString());
            contact.setPhone(phone.getText().toString());
            contact.setMessage(message.getText().toString());
            // Every message also carries the app version and a fixed app identifier, besides the
            // user's input.
            contact.setVersion(RadioUtil.getVersion(this));
            contact.setApp("radiofelizfm");
            contact.setSubject(subject);
            // Passing this as the listener routes the post's outcome to onRequestFinished or
            // onRequestError.
            ContactController controller = new ContactController(this, this, contact, url);
            controller.post();
        }
    }

    private void clear() {
        name.setText(null);
        email.setText(null);
        phone.setText(null);
        message.setText(null);
    }

    /**
     * Checks run in order and stop at the first failure, which raises an alert tied to that field.
     * Phone is never checked. For example, with an empty name and a malformed email, only the name
     * alert appears, and the email is checked on the next attempt.
     */
    private boolean validate() {
        boolean returnValue = false;
        if(TextUtils.isEmpty(name.getText().toString())){
            RadioUtil.showAlertMessage(this, "Campo nome deve ser informado", name);
        }else if(TextUtils.isEmpty(email.getText().toString())){
            RadioUtil.showAlertMessage(this, "Campo e-mail deve ser informado", email);
        }else if(!RadioUtil.isValidEmail(email.getText().toString())){
            RadioUtil.showAlertMessage(this, "Campo e-mail deve ser informado com um e-mail válido", email);
        }else if(TextUtils.isEmpty(message.getText().toString())){
            RadioUtil.showAlertMessage(this, "Campo mensagem deve ser informado", message);
        }else{
            returnValue = true;
        }

        return returnValue;
    }

    @Override
    public void onRequestFinished(Controller<ContactResponse> controller) {
        // Clearing before the toast leaves an empty form for the next message.
        clear();
        Toast.makeText(this, R.string.contact_post_succesfull, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestError(Throwable exception) {
        Toast.makeText(this, R.string.contact_post_unsuccesfull, Toast.LENGTH_SHORT).show();
    }
}
