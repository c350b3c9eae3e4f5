/*
 * Fetches the most requested songs from the API's musics endpoint and turns each JSON object into
 * a Music; requests and delivery come from Controller.
 */
package br.com.nortevo.radiovida.controller;

import android.content.Context;

import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.models.Music;

import org.json.JSONObject;

/**
 * Downloads the most requested songs.
 */
public class MusicController extends Controller<Music> {

    public MusicController(Context context, ControllerListener<Music> listener) {
        super(context, listener);
    }

    @Override
    protected String getUrl() {
        return API_URL + "musics";
    }

    @Override
    protected Music parseJSON(JSONObject json) {
        return new Music(json);
    }
}
