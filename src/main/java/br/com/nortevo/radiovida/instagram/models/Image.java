/*
 * Holds one image url read from JSON, null when the key is missing.
 */
package br.com.nortevo.radiovida.instagram.models;

import org.json.JSONObject;

public class Image {

    private String url;

    public Image(JSONObject json) {
        url = json.optString("url", null);
    }

    public String getUrl() {
        return url;
    }
}
