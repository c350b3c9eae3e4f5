/*
 * Binds video entries to list rows. Each row gets the medium thumbnail, text that prefers the
 * description and falls back to the title, and the published time. It also gets a play icon whose
 * tap passes the video id to the YouTubeListener. Rows are inflated from the Activity context and
 * reused, and each call overwrites every view and the click handler for the current item.
 * Thumbnails load through UrlImageViewHelper and animate in only when not served from its cache.
 */
package br.com.nortevo.radiovida.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.listeners.YouTubeListener;
import br.com.nortevo.radiovida.utils.TypefaceUtils;
import br.com.nortevo.radiovida.youtube.models.Item;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.SimpleDateFormat;

public class YouTubeItemAdapter extends ArrayAdapter<Item> {

    private int resource;
    private Activity activity;
    private YouTubeListener listener;

    public YouTubeItemAdapter(Context context, int resource, YouTubeListener listener) {
        super(context, resource);
        // The context must be an Activity, because the cast throws otherwise; the field is then
        // used to inflate rows.
        this.activity = (Activity) context;
        this.resource = resource;
        this.listener = listener;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public View getView(final int position, View itemView, ViewGroup viewGroup) {

        if (itemView == null) {
            itemView = LayoutInflater
                    .from(activity)
                    .inflate(
                            resource,
                            viewGroup,
                            false);

        }

        final Item item = getItem(position);

        ImageView image = (ImageView) itemView.findViewById(R.id.youtube_item_image);
        // Clears an animation left from the row's previous use, so the new thumbnail does not
        // inherit it.
        image.setAnimation(null);
        UrlImageViewHelper.setUrlDrawable(image, item.getSnippet().getThumbnails().getMedium().getUrl(), new UrlImageViewCallback() {
            @Override
            public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                if (!loadedFromCache) {
                    ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                    scale.setDuration(300);
                    scale.setInterpolator(new OvershootInterpolator());
                    imageView.startAnimation(scale);
                }
            }
        });

        String titleValue = item.getSnippet().getDescription();
        // TextUtils.isEmpty treats both null and "" as empty, so a video with a blank description
        // shows its title instead.
        if (TextUtils.isEmpty(titleValue)) {
            titleValue = item.getSnippet().getTitle();
        }
        TextView title = (TextView) itemView.findViewById(R.id.youtube_item_title);
        title.setText(titleValue);
        title.setTypeface(TypefaceUtils.getOpenSansRegular(getContext()));

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        // The publish date is formatted as a two-digit day, month and year, then 24-hour time with
        // seconds, in the default time zone.
        String date = sdf.format(item.getSnippet().getPublishedAt());
        TextView userDate = (TextView) itemView.findViewById(R.id.youtube_item_date);
        userDate.setText(date);
        userDate.setTypeface(TypefaceUtils.getOpenSansRegular(getContext()));

        ImageView play = (ImageView) itemView.findViewById(R.id.youtube_item_play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The handler captures this call's item, so the id sent belongs to the video last
            // bound to this row.
            listener.onYouTubeLinkClicked(item.getId().getVideoId());
            }
        });

        return itemView;
    }

}
