/*
 * Fetches the advertises list from the API's advertises endpoint and turns each JSON object into
 * an Advertise. Requests and listener delivery come from Controller.
 */
package br.com.nortevo.radiovida.controller;

import android.app.Activity;

import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.models.Advertise;

import org.json.JSONObject;

/**
 * Downloads the advertises (splash screen and Facebook images).
 */
public class AdvertiseController extends Controller<Advertise> {

    public AdvertiseController(Activity activity, ControllerListener<Advertise> listener) {
        super(activity, listener);
    }

    @Override
    protected String getUrl() {
        return API_URL + "advertises";
    }

    @Override
    protected Advertise parseJSON(JSONObject json) {
        // Advertise reads its fields with optString, so parsing cannot throw and no throws clause
        // is needed.
        return new Advertise(json);
    }
}
