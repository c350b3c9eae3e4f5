/*
 * Shows one event passed in the intent under KEY_EVENT and offers three actions on it. onCreate
 * reads the event, binds the views, wires the buttons and fills the header and text from the
 * event. Contact opens EventContactActivity with the same event. Schedule checks the device
 * calendar for a matching entry and, if none is found, opens a calendar insert screen prefilled
 * with the event. Share posts through a Facebook feed dialog; because a login may come first, the
 * event waits in eventToShare until SLFacebook reports user data, and it is cleared once the
 * dialog is built.
 */
package br.com.nortevo.radiovida.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.models.Event;
import br.com.nortevo.radiovida.sl.SLFacebook;
import br.com.nortevo.radiovida.sl.SLUtil;
import br.com.nortevo.radiovida.sl.model.FacebookUserData;
import br.com.nortevo.radiovida.utils.DateUtils;
import br.com.nortevo.radiovida.utils.TypefaceUtils;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class EventDetailActivity extends BaseChildActivity implements SLFacebook.Listener {

    private static final String TAG = "EventDetailActivity";
    public static final String KEY_EVENT = "Event";
    private Event event;
    /**
     * Non-null only between a share request and the building of its feed dialog.
     * onMeRequestFinished uses it to tell whether a dialog is still pending.
     */
    private Event eventToShare;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_event_detail;
    }

    // Views
    private ImageView imageEventDetailLogo;
    private RelativeLayout relativeEventDetailHeaderContainer;
    private RelativeLayout relativeEventDetailDay;
    private TextView textEventDetailDay;
    private TextView textEventDetailMonth;
    private TextView textEventDetailYear;
    private TextView textEventDetailTitle;
    private View viewSeparator;
    private LinearLayout linearEventDetailButtonsContainer;
    private RelativeLayout relativeEventDetailShareButton;
    private TextView texteventDetailShareButton;
    private RelativeLayout relativeEventDetailScheduleButton;
    private TextView textEventDetailScheduleButton;
    private RelativeLayout relativeEventDetailContactButton;
    private TextView textEventDetailContactButton;
    private View viewSeparatorButtons;
    private TextView textEventDetailDescriptionLabel;
    private TextView textEventDetailDescription;

    /**
     * Called from onCreate after super.onCreate. The casts assume the layout declares each id with
     * that widget type.
     */
    private void assignViews() {

        this.imageEventDetailLogo = (ImageView) this.findViewById(R.id.image_event_detail_logo);
        this.relativeEventDetailHeaderContainer = (RelativeLayout) this.findViewById(R.id.relative_event_detail_header_container);
        this.relativeEventDetailDay = (RelativeLayout) this.findViewById(R.id.relative_event_detail_day);
        this.textEventDetailDay = (TextView) this.findViewById(R.id.text_event_detail_day);
        this.textEventDetailMonth = (TextView) this.findViewById(R.id.text_event_detail_month);
        this.textEventDetailYear = (TextView) this.findViewById(R.id.text_event_detail_year);
        this.textEventDetailTitle = (TextView) this.findViewById(R.id.text_event_detail_title);
        this.viewSeparator = this.findViewById(R.id.view_separator);
        this.linearEventDetailButtonsContainer = (LinearLayout) this.findViewById(R.id.linear_event_detail_buttons_container);
        this.relativeEventDetailShareButton = (RelativeLayout) this.findViewById(R.id.relative_event_detail_share_button);
        this.texteventDetailShareButton = (TextView) this.findViewById(R.id.textevent_detail_share_button);
        this.relativeEventDetailScheduleButton = (RelativeLayout) this.findViewById(R.id.relative_event_detail_schedule_button);
        this.textEventDetailScheduleButton = (TextView) this.findViewById(R.id.text_event_detail_schedule_button);
        this.relativeEventDetailContactButton = (RelativeLayout) this.findViewById(R.id.relative_event_detail_contact_button);
        this.textEventDetailContactButton = (TextView) this.findViewById(R.id.text_event_detail_contact_button);
        this.viewSeparatorButtons = this.findViewById(R.id.view_separator_buttons);
        this.textEventDetailDescriptionLabel = (TextView) this.findViewById(R.id.text_event_detail_description_label);
        this.textEventDetailDescription = (TextView) this.findViewById(R.id.text_event_detail_description);

        this.textEventDetailDay.setTypeface(TypefaceUtils.getMontserratBold(this));
        this.textEventDetailMonth.setTypeface(TypefaceUtils.getMontserratBold(this));
        this.textEventDetailYear.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        this.textEventDetailTitle.setTypeface(TypefaceUtils.getOpenSansRegular(this));
        this.textEventDetailDescriptionLabel.setTypeface(TypefaceUtils.getOpenSansBold(this));
        this.textEventDetailTitle.setTypeface(TypefaceUtils.getOpenSansRegular(this));

    }

    private void setupActions() {
        this.relativeEventDetailContactButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The whole Parcelable event is passed on, so the contact screen can build its
                // subject from the event's name.
                Intent i = new Intent(EventDetailActivity.this, EventContactActivity.class);
                i.putExtra(EventContactActivity.KEY_EVENT, event);
                EventDetailActivity.this.startActivity(i);
            }
        });

        this.relativeEventDetailScheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentResolver cr = getContentResolver();
                // Content URI of the calendar provider's events table.
                Uri calendars = Uri.parse("content://com.android.calendar/events");

                // Only the row count of the result is read, so these columns just keep the result
                // small.
                String[] EVENT_PROJECTION = new String[] { "calendar_id", "title", "dtstart" };

                // The title is bound as an argument so it cannot break the query
                String selection = "((calendar_id = 1) AND ( deleted != 1 ) AND (title LIKE ?)" + " AND ( dtstart = " + event.getDateStart().getTime() + "))";
                String[] selectionArgs = new String[] { String.valueOf(event.getName()) };

                Cursor cursor = cr.query(calendars, EVENT_PROJECTION, selection, selectionArgs, null);
                // One or more matching rows means the event was already added, so nothing new is
                // offered.
                if (cursor.getCount() >= 1) {
                    Toast.makeText(EventDetailActivity.this, "Evento já cadastrado no calendário", Toast.LENGTH_SHORT).show();
                } else {
                    // ACTION_INSERT with the event item MIME type hands the prefilled entry to a
                    // calendar app. That app, not this code, creates the entry once the user
                    // confirms.
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra(CalendarContract.Events.TITLE, event.getName());
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, event.getDescription());
                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, "");
                    // Begin and end are epoch milliseconds taken from the event's start and end
                    // dates, so both dates must be set.
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getDateStart().getTime());
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getDateEnd().getTime());
                    intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
                    intent.putExtra(CalendarContract.Events.STATUS, true);
                    intent.putExtra(CalendarContract.Events.VISIBLE, false);
                    intent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
                    // The calendar the query above checks for the entry.
                    intent.putExtra("calendar_id", 1L);

                    startActivity(intent);
                }

                // Closed on both branches once the count has been read.
                cursor.close();

            }
        });

        this.relativeEventDetailShareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "OnCreate");
        super.onCreate(savedInstanceState);

        this.event = getIntent().getParcelableExtra(KEY_EVENT);
        this.changeTitle("AGENDA");

        assignViews();
        setupActions();

        loadInformations();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Each view is null-checked, so a layout without one of these ids just skips that part. The
     * image view is made visible and loaded only when SLUtil.stringNull reports the image address
     * as present.
     */
    private void loadInformations() {

        if (this.imageEventDetailLogo != null && !SLUtil.stringNull(this.event.getImage())) {
            this.imageEventDetailLogo.setVisibility(View.VISIBLE);
            UrlImageViewHelper.setUrlDrawable(this.imageEventDetailLogo, this.event.getImage(), new UrlImageViewCallback() {

                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    // Only freshly downloaded images pop in: they scale from 0 to full size around
                    // the view's centre over 300 ms with an overshoot. Cached images, for example
                    // when the same event is reopened, appear at once.
                    if (!loadedFromCache) {
                        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF,
                                .5f);
                        scale.setDuration(300);
                        scale.setInterpolator(new OvershootInterpolator());
                        imageView.startAnimation(scale);
                    }
                }
            });
        }

        // Day, month and year all come from the start date through DateUtils; the end date is not
        // shown here.
        if (this.textEventDetailDay != null) {
            this.textEventDetailDay.setTypeface(TypefaceUtils.getMontserratBold(this));
            this.textEventDetailDay.setText(DateUtils.getDay(this.event.getDateStart()));
        }
        if (this.textEventDetailMonth != null) {
            this.textEventDetailMonth.setTypeface(TypefaceUtils.getMontserratBold(this));
            this.textEventDetailMonth.setText(DateUtils.getMonth(this.event.getDateStart()));
        }
        if (this.textEventDetailYear != null) {
            this.textEventDetailYear.setText(DateUtils.getYear(this.event.getDateStart()));
        }
        if (this.textEventDetailTitle != null) {
            this.textEventDetailTitle.setText(this.event.getName());
        }
        if (this.textEventDetailDescription != null) {
            this.textEventDetailDescription.setText(this.event.getDescription());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook's login screen, started by share, answers here.
        SLFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMeRequestFinished(FacebookUserData userData) {
        if (this.eventToShare != null) {
            showFeedDialog();
        }
    }

    /** share */
    private void share() {
        // This activity registers as a listener on every tap, before the session is checked. Both
        // branches record the event first. With an open session the dialog opens at once;
        // otherwise loginWithUI starts, and onMeRequestFinished continues the share after login.
        SLFacebook sl = SLFacebook.getInstance(this);
        sl.addListener(this);
        if (sl.sessionIsOpened()) {
            this.eventToShare = event;
            showFeedDialog();
        } else {
            this.eventToShare = event;
            sl.loginWithUI();
        }
    }

    private void showFeedDialog() {
        // The dialog parameters are name, caption, description and link. For an event named Show,
        // the description reads "Eu vou ao evento da Rádio Exemplo FM: Show dia " followed by the
        // start date as DateUtils.formatDate renders it.
        Bundle params = new Bundle();
        params.putString("name", "Radio Exemplo FM!");
        params.putString("caption", "Radio Exemplo FM!");
        params.putString("description", String.format("Eu vou ao evento da Rádio Exemplo FM: %s dia %s", this.eventToShare.getName(), DateUtils.formatDate(this.eventToShare.getDateStart())));
        params.putString("link", "http://m.facebook.com/radioexemplofm");

        // The dialog uses the Facebook SDK's active session. Its listener only logs the outcome: a
        // post id, a cancel, or any other error. Nothing is shown to the user either way.
        WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

            @Override
            public void onComplete(Bundle values, FacebookException error) {
                if (error == null) {
                    // When the story is posted, echo the success and the post
                    // Id.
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

        // Cleared after the description has read the event and before show. This stops later
        // onMeRequestFinished calls from opening a second dialog for the same event.
        this.eventToShare = null;
        feedDialog.show();
    }

}
