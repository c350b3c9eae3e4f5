/*
 * Lists events in a ListView and reloads them through an EventController each time the view is
 * inflated. A response replaces the adapter contents, and a failure shows a toast. Tapping a row
 * opens EventDetailActivity with the Event as an extra. A share click from the adapter stores the
 * event in eventToShare. It then either opens the Facebook feed dialog at once or starts a login,
 * and onMeRequestFinished opens the dialog once the user data arrives.
 */
package br.com.nortevo.radiovida.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.activities.EventDetailActivity;
import br.com.nortevo.radiovida.adapters.AgendaItemAdapter;
import br.com.nortevo.radiovida.controller.Controller;
import br.com.nortevo.radiovida.controller.EventController;
import br.com.nortevo.radiovida.listeners.AgendaListener;
import br.com.nortevo.radiovida.listeners.ControllerListener;
import br.com.nortevo.radiovida.models.Event;
import br.com.nortevo.radiovida.sl.SLFacebook;
import br.com.nortevo.radiovida.sl.model.FacebookUserData;
import br.com.nortevo.radiovida.utils.DateUtils;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

public class AgendaFragment extends BaseFragment implements ControllerListener<Event>, AgendaListener, SLFacebook.Listener {
    
    public static final String TAG = "AgendaFragment";
    
    private ListView listAgendaEvents;
    private AgendaItemAdapter agendaItemAdapter;
    
    /**
     * Event waiting to be shared, set on a share click and cleared when the feed dialog is built,
     * so it is non-null only between those two points.
     */
    private Event eventToShare;
    
    public static AgendaFragment newInstance() {
        return new AgendaFragment();
    }
    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        
        // The adapter survives view re-inflation, so a returning fragment reuses it and shows the
        // old items until the new response replaces them.
        if (agendaItemAdapter == null) {
            agendaItemAdapter = new AgendaItemAdapter(getActivity(), R.layout.item_agenda, this);
        }
        
        listAgendaEvents = (ListView) view.findViewById(R.id.list_agenda_events);
        listAgendaEvents.setAdapter(agendaItemAdapter);
        listAgendaEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Event event = agendaItemAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                // The detail screen must read the event under the key "Event"; putExtra accepts it
                // only as a Serializable or Parcelable object.
                intent.putExtra("Event", event);
                startActivity(intent);
            }
        });
        
        // The placeholder text stays visible while the adapter is empty, including before the
        // first response arrives.
        listAgendaEvents.setEmptyView(view.findViewById(R.id.text_empty_view));
        
        updateList();
    }
    @Override
    public String getFragmentTag() {
        return TAG;
    }
    private void updateList() {
        // A new controller is created per reload; its result comes back through onRequestFinished
        // or onRequestError of this fragment.
        new EventController(getActivity(), this).get(true);
    }
    @Override
    protected String getFragmentNameForAnalytics() {
        return "Tela da Agenda";
    }
    @Override
    protected int getLayoutID() {
        return R.layout.fragment_agenda;
    }
    
    @Override
    public void onRequestFinished(Controller<Event> controller) {
        // Clearing first makes the list match the latest response exactly, instead of accumulating
        // items across reloads.
        agendaItemAdapter.clear();
        for (Event event : controller.getItems()) {
            agendaItemAdapter.add(event);
        }
        agendaItemAdapter.notifyDataSetChanged();
    }
    @Override
    public void onRequestError(Throwable exception) {
        Toast.makeText(getActivity(), R.string.agenda_get_unsuccesfull, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onShareClicked(Event event) {
        SLFacebook facebook = SLFacebook.getInstance(getActivity());
        facebook.addListener(this);
        if (facebook.sessionIsOpened()) {
            this.eventToShare = event;
            showFeedDialog();
        } else {
            this.eventToShare = event;
            facebook.loginWithUI();
        }
    }
    @Override
    protected String getFragmentTitle() {
        return getString(R.string.title_agenda);
    }
    
    @Override
    public void onMeRequestFinished(FacebookUserData user) {
        // The null check ignores user-data callbacks that no pending share triggered.
        if (eventToShare != null)
            showFeedDialog();
    }
    
    /**
     * Needs eventToShare to be non-null: the description combines the event name with its start
     * date formatted by DateUtils. The dialog uses the active Facebook session.
     */
    private void showFeedDialog() {
        Bundle params = new Bundle();
        params.putString("name", "Onda Azul!");
        params.putString("caption", "Onda Azul!");
        params.putString("description", String.format("Eu vou ao evento da Onda Azul: %s dia %s", eventToShare.getName(), DateUtils.formatDate(eventToShare.getDateStart())));
        params.putString("link", "http://m.facebook.com/ondaazul");
        
        WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(getActivity(), Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

            @Override
            public void onComplete(Bundle values, FacebookException error) {
                // Each outcome (posted, cancel button, close button, other error) is only logged;
                // nothing is shown to the user.
                if (error == null) {
                    // When the story is posted, echo the success
                    // and the post Id.
                    final String postId = values.getString("post_id");
                    if (postId != null) {
                        Log.i("FacebookFeedDialog", "Posted story, id: " + postId);
                    } else {
                        // User clicked the Cancel button
                        Log.i("FacebookFeedDialog", "Publish cancelled");
                    }
                } else if (error instanceof FacebookOperationCanceledException) {
                    // User clicked the "x" button
                    Log.i("FacebookFeedDialog", "Publish cancelled");
                } else {
                    // Generic, ex: network error
                    Log.i("FacebookFeedDialog", "Error posting story");
                }
            }
        }).build();
        
        // Cleared before showing, so a later user-data callback cannot reopen the dialog for the
        // same event.
        this.eventToShare = null;

        feedDialog.show();
    }
}
