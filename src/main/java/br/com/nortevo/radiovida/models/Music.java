package br.com.nortevo.radiovida.models;

import br.com.nortevo.radiovida.utils.RadioUtil;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * One entry of the most requested songs. link is a YouTube watch address.
 */
public class Music {

    private int position;
    private String song;
    private String artist;
    private String link;

    public Music(JSONObject json) {
        position = json.optInt("position");
        song = json.optString("song", null);
        artist = json.optString("artist", null);
        link = json.optString("link", null);
    }

    /**
     * The video id, the v parameter of link.
     */
    public String getIdentifier() throws MalformedURLException {
        String query = new URL(link).getQuery();
        return RadioUtil.getQueryComponents(query).get("v");
    }

    public int getPosition() {
        return position;
    }

    public String getSong() {
        return song;
    }

    public String getArtist() {
        return artist;
    }
}
