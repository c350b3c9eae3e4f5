package br.com.nortevo.radiovida.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import br.com.nortevo.radiovida.handlers.SLJsonHttpResponseHandler;
import br.com.nortevo.radiovida.listeners.ControllerListener;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests one resource and turns each JSON object of the response into a T. Subclasses give the
 * url, the parsing and, for posts, the form fields. The outcome goes to the listener through
 * SLJsonHttpResponseHandler.
 */
public abstract class Controller<T> {

    protected static final String API_URL = "http://api.radiovida.example/api/";

    private static final AsyncHttpClient client = new AsyncHttpClient();

    protected Context context;
    private ControllerListener<T> listener;
    private List<T> items = new ArrayList<>();
    private ProgressDialog progressDialog;

    public Controller(Context context, ControllerListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    protected abstract String getUrl();

    protected abstract T parseJSON(JSONObject json) throws JSONException;

    /**
     * The form fields of post(). None by default.
     */
    protected RequestParams getParams() {
        return null;
    }

    public void get() {
        get(false);
    }

    public void getShowingProgressDialog() {
        get(true);
    }

    public void get(boolean showProgressDialog) {
        get(getUrl(), showProgressDialog);
    }

    protected void get(String url, boolean showProgressDialog) {
        start(showProgressDialog);
        client.get(context, url, new SLJsonHttpResponseHandler<T>(this));
    }

    public void post() {
        start(false);
        client.post(context, getUrl(), getParams(), new SLJsonHttpResponseHandler<T>(this));
    }

    private void start(boolean showProgressDialog) {
        items.clear();
        // A dialog needs a window, so it is shown only for an Activity
        if (showProgressDialog && context instanceof Activity) {
            progressDialog = ProgressDialog.show(context, null, "Carregando...", true, false);
        }
    }

    public void addJSON(JSONObject json) throws JSONException {
        items.add(parseJSON(json));
    }

    public List<T> getItems() {
        return items;
    }

    public ControllerListener<T> getListener() {
        return listener;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
