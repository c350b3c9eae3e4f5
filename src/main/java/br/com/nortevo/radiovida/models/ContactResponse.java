package br.com.nortevo.radiovida.models;

import org.json.JSONObject;

/**
 * The server's reply to a post: {"success":true}.
 */
public class ContactResponse {

    private boolean success;

    public ContactResponse(JSONObject json) {
        success = json.optBoolean("success");
    }

    public boolean isSuccess() {
        return success;
    }
}
