/*
 * Reads a caption's text and author from one JSON object; a missing key leaves its field null, and
 * a missing "from" leaves the author null rather than an empty User.
 */
package br.com.nortevo.radiovida.instagram.models;

import org.json.JSONObject;

public class Caption {

    private String text;
    private User from;

    public Caption(JSONObject json) {
        text = json.optString("text", null);
        JSONObject fromJson = json.optJSONObject("from");
        from = fromJson != null ? new User(fromJson) : null;
    }

    public String getText() {
        return text;
    }

    public User getFrom() {
        return from;
    }
}
