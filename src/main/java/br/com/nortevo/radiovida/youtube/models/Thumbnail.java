/*
 * Holds the url of one thumbnail size, null when the key is missing.
 */
package br.com.nortevo.radiovida.youtube.models;

import org.json.JSONObject;

public class Thumbnail {

    private String url;

    public Thumbnail(JSONObject json) {
        url = json.optString("url", null);
    }

    public String getUrl() {
        return url;
    }
}
