package br.com.nortevo.radiovida.controller;

import android.content.Context;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.youtube.models.Channel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages through the channel's videos, newest first. Each response is one Channel page, so the
 * items hold a single Channel.
 */
public class YouTubeController extends Controller<Channel> {

    private static final String SEARCH_URL = "https://www.googleapis.com/youtube/v3/search?part=snippet&order=date&type=video&maxResults=10&channelId=%s&key=%s";

    /**
     * Token of the page after the last one received; null when there is none.
     */
    private String nextPageToken;

    public YouTubeController(Context context, ControllerListener<Channel> listener) {
        super(context, listener);
    }

    @Override
    protected String getUrl() {
        return String.format(SEARCH_URL, context.getString(R.string.youtube_channel_id), context.getString(R.string.youtube_api_key));
    }

    /**
     * The newest videos: the first page again.
     */
    public void getNew(boolean showProgressDialog) {
        get(showProgressDialog);
    }

    /**
     * The page after the last one received.
     */
    public void getPrevious(boolean showProgressDialog) {
        get(getNextUrl(), showProgressDialog);
    }

    /**
     * The url of the next page, or "" when the last page was reached.
     */
    public String getNextUrl() {
        return nextPageToken != null ? getUrl() + "&pageToken=" + nextPageToken : "";
    }

    @Override
    protected Channel parseJSON(JSONObject json) throws JSONException {
        Channel channel = new Channel(json);
        nextPageToken = channel.getNextPageToken();
        return channel;
    }
}
