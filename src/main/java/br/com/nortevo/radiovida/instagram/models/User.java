/*
 * Holds a user's name read from JSON, null when the key is missing.
 */
package br.com.nortevo.radiovida.instagram.models;

import org.json.JSONObject;

public class User {

    private String username;

    public User(JSONObject json) {
        username = json.optString("username", null);
    }

    public String getUsername() {
        return username;
    }
}
