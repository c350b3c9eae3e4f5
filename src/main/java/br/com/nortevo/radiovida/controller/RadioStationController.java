/*
 * Fetches the radio station list from the API's radios endpoint and turns each JSON object into a
 * RadioStation. The request itself and the delivery to the listener are Controller's.
 */
package br.com.nortevo.radiovida.controller;

import android.content.Context;

import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.models.RadioStation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the radio stations. The items are not saved.
 */
public class RadioStationController extends Controller<RadioStation> {

    public RadioStationController(Context context, ControllerListener<RadioStation> listener) {
        super(context, listener);
    }

    @Override
    protected String getUrl() {
        return API_URL + "radios";
    }

    @Override
    protected RadioStation parseJSON(JSONObject json) throws JSONException {
        // Any JSONException from the RadioStation constructor goes up to the caller of addJSON.
        return new RadioStation(json);
    }
}
