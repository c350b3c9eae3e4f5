/*
 * Holds the videoId of a result's id object; it is null when that key is absent.
 */
package br.com.nortevo.radiovida.youtube.models;

import org.json.JSONObject;

public class ResourceId {

    private String videoId;

    public ResourceId(JSONObject json) {
        videoId = json.optString("videoId", null);
    }

    public String getVideoId() {
        return videoId;
    }
}
