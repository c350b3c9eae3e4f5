/*
 * Keeps only the low resolution image of a photo; a missing "low_resolution" object leaves it
 * null.
 */
package br.com.nortevo.radiovida.instagram.models;

import org.json.JSONObject;

public class Images {

    private Image lowResolution;

    public Images(JSONObject json) {
        JSONObject lowResolutionJson = json.optJSONObject("low_resolution");
        lowResolution = lowResolutionJson != null ? new Image(lowResolutionJson) : null;
    }

    public Image getLowResolution() {
        return lowResolution;
    }
}
