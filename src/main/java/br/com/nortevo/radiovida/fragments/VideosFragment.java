/*
 * Shows a pull-to-refresh list of YouTube channel items fetched by a YouTubeController, following
 * the same flow as the photo screen but with only the loadOld flag. A pull-down calls getNew
 * without setting a flag, so its result is handled like a full load: the list is cleared, refilled
 * and scrolled to the top. A pull-up appends older items when the controller has a next URL.
 * Otherwise it shows a delayed message. Tapping a video calls stopSong and opens a YouTube watch
 * URL through an ACTION_VIEW intent.
 */
package br.com.nortevo.radiovida.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.adapters.YouTubeItemAdapter;
import br.com.nortevo.radiovida.controller.Controller;
import br.com.nortevo.radiovida.controller.YouTubeController;
import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.listeners.YouTubeListener;
import br.com.nortevo.radiovida.youtube.models.Channel;
import br.com.nortevo.radiovida.youtube.models.Item;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class VideosFragment extends BaseFragment implements ControllerListener<Channel>, YouTubeListener {

    public final static String TAG = "VideosFragment";

    /**
     * Created once per fragment instance and reused on re-inflation; getNextUrl on it decides
     * whether pull-up can fetch.
     */
    private YouTubeController controller = null;

    /**
     * Set just before getPrevious and cleared by reset. When false, the result replaces the whole
     * list.
     */
    private boolean loadOld;

    private YouTubeItemAdapter youTubeItemAdapter;

    private PullToRefreshListView pullToRefreshListView;

    public static VideosFragment newInstance() {
        return new VideosFragment();
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        if (controller == null) {
            controller = new YouTubeController(getActivity(), this);
        }
        if (youTubeItemAdapter == null) {
            youTubeItemAdapter = new YouTubeItemAdapter(getActivity(), R.layout.item_youtube, this);
        }

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_youtube_list);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadNew();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadOld();
            }

        });
        ListView youTubeList = pullToRefreshListView.getRefreshableView();
        youTubeList.setAdapter(youTubeItemAdapter);
        updateList();

    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    protected String getFragmentNameForAnalytics() {
        return "Tela de mídia";
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.title_videos);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_videos;
    }

    /**
     * If the same instance already holds rows, no request is made and the list is only redrawn.
     */
    private void updateList() {
        if (youTubeItemAdapter.isEmpty()) {
            controller.getShowingProgressDialog();
        } else {
            youTubeItemAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * No flag is set here, so onRequestFinished clears the adapter and shows only the returned
     * items, then scrolls to the top.
     */
    private void loadNew() {
        controller.getNew(false);
    }

    private void loadOld() {
        // With no next page there is nothing to request. After a 2-second wait the message shows,
        // if the screen is still there, and reset() ends the refresh indicator.
        if (TextUtils.isEmpty(controller.getNextUrl())) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Não há novos vídeos.", Toast.LENGTH_SHORT).show();
                    reset();
                }

            }.execute();
        } else {
            // Set before the request so that onRequestFinished appends instead of clearing.
            loadOld = true;
            controller.getPrevious(false);
        }
    }

    @Override
    public void onRequestFinished(Controller<Channel> controller) {
        // carga completa: descarta os itens atuais
        if (!loadOld) {
            youTubeItemAdapter.clear();
        }

        if (controller.getItems() != null && !controller.getItems().isEmpty()) {

            // Only the first channel in the controller's items is read; the videos are the item
            // list inside it.
            List<Item> resultItems = controller.getItems().get(0).getItems();

            if (resultItems != null && !resultItems.isEmpty()) {
                // Appended in the order received, both for a full load and for an older page.
                for (Item item : resultItems) {
                    youTubeItemAdapter.add(item);
                }

                ListView list = pullToRefreshListView.getRefreshableView();
                // Older items go at the end, so reapplying the first visible position and its top
                // offset keeps the rows the user was looking at in place.
                if (loadOld) {
                    int top = 0;
                    int selectedIndex = list.getFirstVisiblePosition();
                    View view = list.getChildAt(0);
                    if (view != null) {
                        top = view.getTop();
                    }
                    list.setSelectionFromTop(selectedIndex, top);

                } else {
                    // Full and newer loads scroll back to the first item.
                    list.smoothScrollToPosition(0);
                }
                reset();
            } else {
                // An empty result still calls reset, so the indicator stops and loadOld is
                // cleared.
                Toast.makeText(getActivity(), "Não há novos vídeos.", Toast.LENGTH_SHORT).show();
                reset();
            }

        } else {
            Toast.makeText(getActivity(), "Não há novos vídeos.", Toast.LENGTH_SHORT).show();
            reset();
        }
    }

    /**
     * Runs on every outcome, including the delayed message from loadOld and request errors.
     */
    private void reset() {
        pullToRefreshListView.onRefreshComplete();
        youTubeItemAdapter.notifyDataSetChanged();
        loadOld = false;
    }

    @Override
    public void onRequestError(Throwable throwable) {
        Toast.makeText(getActivity(), R.string.youtube_get_unsuccesfull, Toast.LENGTH_SHORT).show();
        reset();
    }

    @Override
    public void onYouTubeLinkClicked(String urlVideo) {
        stopSong();
        String url = String.format("http://www.youtube.com/watch?v=%s", urlVideo);
        Intent intentToOpen = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intentToOpen);
    }
}
