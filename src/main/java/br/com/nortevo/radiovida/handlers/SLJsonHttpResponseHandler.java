/*
 * Bridges the async HTTP client's JSON callbacks to a Controller<T>: each successful body is fed
 * to controller.addJSON, then the controller's progress dialog is dismissed and its listener, if
 * one is set, gets onRequestFinished. Every failure path also dismisses the dialog first and hands
 * the throwable to the listener's onRequestError, so the dialog closes however the request ends.
 */
package br.com.nortevo.radiovida.handlers;

import android.util.Log;

import br.com.nortevo.radiovida.controller.Controller;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SLJsonHttpResponseHandler<T> extends JsonHttpResponseHandler{

    private Controller<T> controller;

    public SLJsonHttpResponseHandler(Controller<T> controller){
        this.controller = controller;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.i("Controller", "Success object request");
        // The broad catch also covers a throw from onRequestFinished itself, in which case the
        // listener then gets onRequestError as well.
        try {
            controller.addJSON(response);
            controller.dismissProgressDialog();
            if(controller.getListener() != null)
                controller.getListener().onRequestFinished(controller);

        } catch (Exception e){
            controller.dismissProgressDialog();
            if(controller.getListener() != null)
                controller.getListener().onRequestError(e);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Log.i("Controller", "Success request");
        try {
            // Elements are added in array order and not rolled back: for a 3-element array whose
            // index 1 is not an object, element 0 stays added before the JSONException reports the
            // error.
            for(int i = 0; i < response.length(); i++){
                controller.addJSON(response.getJSONObject(i));
            }
            controller.dismissProgressDialog();
            if(controller.getListener() != null)
                controller.getListener().onRequestFinished(controller);

        } catch (JSONException e){
            controller.dismissProgressDialog();
            if(controller.getListener() != null)
                controller.getListener().onRequestError(e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.i("Controller", "Failure request");
        controller.dismissProgressDialog();
        Log.e("Controller", throwable.getMessage() + " - "+ errorResponse);
        if(controller.getListener() != null)
            controller.getListener().onRequestError(throwable);
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // A non-JSON failure body is dropped and routed through the JSONObject overload with null,
        // so only the generic failure line is logged.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.i("Controller", "Failure request");
        controller.dismissProgressDialog();
        String mensagem = throwable.getMessage();
        if(errorResponse != null) {
            mensagem += " - json:"+ errorResponse.toString();
            Log.e("Controller", mensagem);
        }
        if(controller.getListener() != null)
            controller.getListener().onRequestError(throwable);
    }
}
