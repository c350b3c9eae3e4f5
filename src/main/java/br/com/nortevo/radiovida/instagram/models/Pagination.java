package br.com.nortevo.radiovida.instagram.models;

import org.json.JSONObject;

/**
 * The next url is null on the last page.
 */
public class Pagination {

    private String nextUrl;

    public Pagination(JSONObject json) {
        nextUrl = json.optString("next_url", null);
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
