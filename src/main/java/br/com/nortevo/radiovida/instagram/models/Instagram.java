/*
 * Builds one page of recent media from a JSON response: the paging data plus one Item per element
 * of the "data" array, kept in response order.
 */
package br.com.nortevo.radiovida.instagram.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a user's recent media, newest first.
 */
public class Instagram {

    private List<Item> items = new ArrayList<>();
    private Pagination pagination;

    public Instagram(JSONObject json) throws JSONException {
        JSONObject paginationJson = json.optJSONObject("pagination");
        // A missing "pagination" object leaves this null rather than an empty Pagination.
        pagination = paginationJson != null ? new Pagination(paginationJson) : null;
        JSONArray array = json.optJSONArray("data");
        // A missing "data" array leaves the list empty, never null.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if an element is not an object, which aborts the whole
                // page.
                items.add(new Item(array.getJSONObject(i)));
            }
        }
    }

    public List<Item> getItems() {
        return items;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
