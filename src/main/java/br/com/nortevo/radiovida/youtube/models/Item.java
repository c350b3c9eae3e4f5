/*
 * One search result, split into its id and snippet objects. Each part is null when its object is
 * absent from the JSON.
 */
package br.com.nortevo.radiovida.youtube.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video of a search result page.
 */
public class Item {

    private ResourceId id;
    private Snippet snippet;

    public Item(JSONObject json) throws JSONException {
        JSONObject idJson = json.optJSONObject("id");
        id = idJson != null ? new ResourceId(idJson) : null;
        JSONObject snippetJson = json.optJSONObject("snippet");
        // Snippet can throw JSONException on a bad publishedAt, which propagates up through
        // Channel.
        snippet = snippetJson != null ? new Snippet(snippetJson) : null;
    }

    public ResourceId getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }
}
