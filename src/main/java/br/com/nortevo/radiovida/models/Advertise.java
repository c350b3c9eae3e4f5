/*
 * Holds one advertise read from JSON with optString, so a missing key leaves that field null
 * instead of throwing.
 */
package br.com.nortevo.radiovida.models;

import org.json.JSONObject;

/**
 * An advertise image; type is "splash" or "facebook".
 */
public class Advertise {

    private String type;
    private String image;

    public Advertise(JSONObject json) {
        type = json.optString("type", null);
        // Kept as the string the server sends; nothing here loads or checks it.
        image = json.optString("image", null);
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }
}
