package br.com.nortevo.radiovida.instagram.models;

import org.json.JSONObject;

/**
 * One photo. caption is null when the photo has none.
 */
public class Item {

    private String id;
    private long createdTime;
    private Images images;
    private Caption caption;

    public Item(JSONObject json) {
        id = json.optString("id", null);
        // "created_time" is a string of seconds since the epoch
        createdTime = json.optLong("created_time");
        JSONObject imagesJson = json.optJSONObject("images");
        images = imagesJson != null ? new Images(imagesJson) : null;
        JSONObject captionJson = json.optJSONObject("caption");
        caption = captionJson != null ? new Caption(captionJson) : null;
    }

    public String getId() {
        return id;
    }

    /**
     * In seconds.
     */
    public long getCreatedTime() {
        return createdTime;
    }

    public Images getImages() {
        return images;
    }

    public Caption getCaption() {
        return caption;
    }
}
