/*
 * Shows a pull-to-refresh list of Instagram items fetched by an InstagramController. All requests
 * share one completion callback. The first load uses the controller's progress-dialog request,
 * pull-down calls getNew, and pull-up calls getPrevious, or shows a delayed "no more photos"
 * message when there is no next URL. The loadNew and loadOld flags tell onRequestFinished whether
 * to replace the list, prepend newer items or append older ones. reset clears both flags and ends
 * the refresh indicator on every outcome.
 */
package br.com.nortevo.radiovida.fragments;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.adapters.InstagramItemAdapter;
import br.com.nortevo.radiovida.controller.Controller;
import br.com.nortevo.radiovida.controller.InstagramController;
import br.com.nortevo.radiovida.instagram.models.Instagram;
import br.com.nortevo.radiovida.instagram.models.Item;
import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.listeners.InstagramListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class PhotosFragment extends BaseFragment implements ControllerListener<Instagram>, InstagramListener {

    public final static String TAG = "PhotosFragment";

    /**
     * Created once per fragment instance and reused on re-inflation. Its getNextUrl decides
     * whether a pull-up can request anything.
     */
    private InstagramController controller = null;

    /**
     * Set just before the matching request and cleared by reset. When both flags are false, the
     * result is treated as a full load.
     */
    private boolean loadNew;

    private boolean loadOld;

    private InstagramItemAdapter instagramItemAdapter;

    private PullToRefreshListView mPullRefreshListView;

    public static PhotosFragment newInstance() {
        return new PhotosFragment();
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        if (controller == null) {
            controller = new InstagramController(getActivity(), this);
        }
        if (instagramItemAdapter == null) {
            instagramItemAdapter = new InstagramItemAdapter(getActivity(), R.layout.item_instagram, this);
        }

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_instagram_list);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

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
        ListView instagramList = mPullRefreshListView.getRefreshableView();
        instagramList.setAdapter(instagramItemAdapter);
        updateList();

    }

    /**
     * If the same instance already holds rows, no request is made and the list is only redrawn.
     */
    private void updateList() {
        if (instagramItemAdapter.isEmpty()) {
            controller.getShowingProgressDialog();
        } else {
            instagramItemAdapter.notifyDataSetInvalidated();
        }
    }

    private void loadNew() {
        // Set before the request so that onRequestFinished sees it when the result comes back.
        loadNew = true;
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
                        Toast.makeText(getActivity(), "Não há novas fotos.", Toast.LENGTH_SHORT).show();
                    reset();
                }

            }.execute();
        } else {
            loadOld = true;
            controller.getPrevious(false);
        }
    }

    @Override
    public void onRequestFinished(Controller<Instagram> controller) {
        // carga completa: descarta os itens atuais
        if (!loadOld && !loadNew) {
            instagramItemAdapter.clear();
        }

        // Only the first element of the controller's items is read; the photos are the item list
        // inside it.
        if (controller.getItems() != null && !controller.getItems().isEmpty()) {

            List<Item> resultItems = controller.getItems().get(0).getItems();

            if (resultItems != null && !resultItems.isEmpty()) {
                // Full and older loads append in the order received, while newer items go to the
                // top.
                if (!loadNew) {
                    for (Item item : resultItems) {
                        instagramItemAdapter.add(item);
                    }
                } else {
                    // Walking backwards and inserting each at 0 keeps the server order. Example:
                    // new items [a, b, c] are inserted c, then b, then a, giving a, b, c, followed
                    // by the old rows.
                    for (int i = resultItems.size() - 1; i >= 0; i--) {
                        instagramItemAdapter.insert(resultItems.get(i), 0);
                    }
                }

                ListView list = mPullRefreshListView.getRefreshableView();
                // For paging loads, the first visible row and its top offset are read and
                // reapplied so the list does not jump.
                if (loadOld || loadNew) {
                    int top = 0;
                    int selectedIndex = list.getFirstVisiblePosition();
                    View view = list.getChildAt(0);
                    if (view != null) {
                        top = view.getTop();
                    }

                    if (loadNew) {
                        // Prepending moves the previously visible row down. Example: first visible
                        // position 0 with 5 new items gives selection 6 at the same offset.
                        selectedIndex += (resultItems.size() + 1);
                    }

                    list.setSelectionFromTop(selectedIndex, top);

                } else {
                    // A full load scrolls back to the first item.
                    list.smoothScrollToPosition(0);
                }
                reset();
            } else {
                // An empty result still has to call reset, or the refresh indicator would keep
                // spinning and the flags would stay set.
                Toast.makeText(getActivity(), "Não há novas fotos.", Toast.LENGTH_SHORT).show();
                reset();
            }

        } else {
            Toast.makeText(getActivity(), "Não há novas fotos.", Toast.LENGTH_SHORT).show();
            reset();
        }
    }

    /**
     * Runs on every path (success, empty result, error and the delayed message), so the next pull
     * starts with both flags false.
     */
    private void reset() {
        mPullRefreshListView.onRefreshComplete();
        instagramItemAdapter.notifyDataSetChanged();
        loadNew = false;
        loadOld = false;
    }

    @Override
    public void onRequestError(Throwable throwable) {
        // The adapter is left unchanged on failure; reset only stops the indicator and clears the
        // flags.
        Toast.makeText(getActivity(), R.string.instagram_get_unsuccesfull, Toast.LENGTH_SHORT).show();
        reset();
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
    protected int getLayoutID() {
        return R.layout.fragment_photos;
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.title_photos);
    }

    @Override
    public void onImageClicked(String imageUrl) {
    }
}
