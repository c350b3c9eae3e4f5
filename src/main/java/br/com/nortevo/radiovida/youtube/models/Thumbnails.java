/*
 * Only the medium thumbnail size is read; other sizes are ignored, and medium is null when absent.
 */
package br.com.nortevo.radiovida.youtube.models;

import org.json.JSONObject;

public class Thumbnails {

    private Thumbnail medium;

    public Thumbnails(JSONObject json) {
        JSONObject mediumJson = json.optJSONObject("medium");
        medium = mediumJson != null ? new Thumbnail(mediumJson) : null;
    }

    public Thumbnail getMedium() {
        return medium;
    }
}
