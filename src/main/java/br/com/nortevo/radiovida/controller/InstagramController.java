package br.com.nortevo.radiovida.controller;

import android.content.Context;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.instagram.models.Instagram;
import br.com.nortevo.radiovida.instagram.models.Item;
import br.com.nortevo.radiovida.listeners.ControllerListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Pages through the user's recent photos, newest first. Each response is one Instagram page, so
 * the items hold a single Instagram.
 */
public class InstagramController extends Controller<Instagram> {

    private static final String MEDIA_URL = "https://api.instagram.com/v1/users/%s/media/recent/?access_token=%s";

    /**
     * What the request in flight asks for, which decides the paging state its page updates.
     */
    private enum Page { FIRST, NEW, PREVIOUS }

    private Page page = Page.FIRST;

    /**
     * Id of the newest item held; null when nothing is held.
     */
    private String minId;

    /**
     * Url of the page after the oldest one received; null when there is none.
     */
    private String nextUrl;

    public InstagramController(Context context, ControllerListener<Instagram> listener) {
        super(context, listener);
    }

    @Override
    protected String getUrl() {
        return String.format(MEDIA_URL, context.getString(R.string.instagram_user_id), context.getString(R.string.instagram_access_token));
    }

    @Override
    public void get(boolean showProgressDialog) {
        page = Page.FIRST;
        super.get(showProgressDialog);
    }

    /**
     * Only the items newer than the newest one held, or the first page when nothing is held.
     */
    public void getNew(boolean showProgressDialog) {
        if (minId == null) {
            get(showProgressDialog);
        } else {
            page = Page.NEW;
            get(getUrl() + "&min_id=" + minId, showProgressDialog);
        }
    }

    /**
     * The page after the oldest one received.
     */
    public void getPrevious(boolean showProgressDialog) {
        page = Page.PREVIOUS;
        get(nextUrl, showProgressDialog);
    }

    /**
     * The url of the next page, or "" when the last page was reached.
     */
    public String getNextUrl() {
        return nextUrl != null ? nextUrl : "";
    }

    @Override
    protected Instagram parseJSON(JSONObject json) throws JSONException {
        Instagram instagram = new Instagram(json);
        List<Item> items = instagram.getItems();
        switch (page) {
            case FIRST:
                minId = items.isEmpty() ? null : items.get(0).getId();
                nextUrl = instagram.getPagination().getNextUrl();
                break;
            case NEW:
                // the next url still points below the oldest item held
                if (!items.isEmpty()) {
                    minId = items.get(0).getId();
                }
                break;
            case PREVIOUS:
                nextUrl = instagram.getPagination().getNextUrl();
                break;
        }
        return instagram;
    }
}
