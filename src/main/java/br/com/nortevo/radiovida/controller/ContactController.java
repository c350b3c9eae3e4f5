/*
 * Posts a contact form built from a Contact to an address chosen by the caller and parses each
 * reply object into a ContactResponse. The fields are read from the Contact only when post() calls
 * getParams.
 */
package br.com.nortevo.radiovida.controller;

import android.content.Context;

import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.models.Contact;
import br.com.nortevo.radiovida.models.ContactResponse;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Posts a contact form to the given url.
 */
public class ContactController extends Controller<ContactResponse> {

    private Contact contact;
    private String url;

    public ContactController(Context context, ControllerListener<ContactResponse> listener, Contact contact, String url) {
        super(context, listener);
        this.contact = contact;
        // Unlike the other controllers, this url is not joined to API_URL, so the caller must pass
        // the full address.
        this.url = url;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected RequestParams getParams() {
        // Seven form fields; the app and subject fields sit next to the sender's details in the
        // same post.
        RequestParams params = new RequestParams();
        params.put("name", contact.getName());
        params.put("email", contact.getEmail());
        params.put("phone", contact.getPhone());
        params.put("message", contact.getMessage());
        params.put("version", contact.getVersion());
        params.put("app", contact.getApp());
        params.put("subject", contact.getSubject());
        return params;
    }

    @Override
    protected ContactResponse parseJSON(JSONObject json) {
        return new ContactResponse(json);
    }
}
