package br.com.nortevo.radiovida.instagram.models;

import org.json.JSONObject;

/**
 * Both values are null on the last page.
 */
public class Pagination {

    private String nextUrl;
    private String nextMaxId;

    public Pagination(JSONObject json) {
        nextUrl = json.optString("next_url", null);
        nextMaxId = json.optString("next_max_id", null);
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }
}
