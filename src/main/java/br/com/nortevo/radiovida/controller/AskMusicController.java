/*
 * Posts a song request to the ask_music endpoint and parses each reply object into an
 * AskMusicResponse. The caller fills an AskMusic and passes it in, and getParams reads its fields
 * only when post() builds the request.
 */
package br.com.nortevo.radiovida.controller;

import android.content.Context;

import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.models.AskMusic;
import br.com.nortevo.radiovida.models.AskMusicResponse;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Posts a song request.
 */
public class AskMusicController extends Controller<AskMusicResponse> {

    private AskMusic askMusic;

    public AskMusicController(Context context, ControllerListener<AskMusicResponse> listener, AskMusic askMusic) {
        super(context, listener);
        // Only the reference is stored, so changes made to the AskMusic before post() are what
        // gets sent.
        this.askMusic = askMusic;
    }

    @Override
    protected String getUrl() {
        return API_URL + "ask_music";
    }

    @Override
    protected RequestParams getParams() {
        // Five form fields, each named as the server expects, with the app version sent alongside
        // the request.
        RequestParams params = new RequestParams();
        params.put("artist", askMusic.getArtist());
        params.put("song", askMusic.getSong());
        params.put("name", askMusic.getName());
        params.put("email", askMusic.getEmail());
        params.put("version", askMusic.getVersion());
        return params;
    }

    @Override
    protected AskMusicResponse parseJSON(JSONObject json) {
        return new AskMusicResponse(json);
    }
}
