/*
 * Parses one page of a YouTube search answer into its Item list and the token for the next page.
 */
package br.com.nortevo.radiovida.youtube.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a channel's search results. nextPageToken is null on the last page.
 */
public class Channel {

    private List<Item> items = new ArrayList<>();
    private String nextPageToken;

    public Channel(JSONObject json) throws JSONException {
        // Without "nextPageToken" the value is null, which marks the last page.
        nextPageToken = json.optString("nextPageToken", null);
        // A missing "items" array leaves the list empty. An element that is not an object throws
        // JSONException and fails the whole page.
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                items.add(new Item(array.getJSONObject(i)));
            }
        }
    }

    public List<Item> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
