/*
 * Fetches the agenda events from the API's events endpoint and turns each JSON object into an
 * Event, using Controller for the request and listener delivery.
 */
package br.com.nortevo.radiovida.controller;

import android.content.Context;

import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.models.Event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the agenda events.
 */
public class EventController extends Controller<Event> {

    public EventController(Context context, ControllerListener<Event> listener) {
        super(context, listener);
    }

    @Override
    protected String getUrl() {
        return API_URL + "events";
    }

    @Override
    protected Event parseJSON(JSONObject json) throws JSONException {
        // A date that does not parse comes out of Event as a JSONException and is passed up from
        // here.
        return new Event(json);
    }
}
