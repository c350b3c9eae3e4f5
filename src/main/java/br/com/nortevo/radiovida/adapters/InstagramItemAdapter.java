/*
 * Shows Instagram items in a list, one per row. Each row gets the item's low-resolution image,
 * loaded from its URL. When the item has a caption, the row also shows the caption text and a line
 * that joins the caption author's username with the creation time. Images are fetched by
 * UrlImageViewHelper, and only images not served from its cache play a short pop-in animation. The
 * list inflates rows once and reuses them, so each call rewrites or clears what the row shows.
 */
package br.com.nortevo.radiovida.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.instagram.models.Item;
import br.com.nortevo.radiovida.listeners.InstagramListener;
import br.com.nortevo.radiovida.utils.TypefaceUtils;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InstagramItemAdapter extends ArrayAdapter<Item> {

    private int resource;
    private Activity activity;

    public InstagramItemAdapter(Context context, int resource, final InstagramListener listener) {
        super(context, resource);
        // The context is cast to Activity, so the adapter must be built with an Activity; any
        // other context throws ClassCastException here.
        this.activity = (Activity) context;
        this.resource = resource;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public View getView(final int position, View itemView, ViewGroup viewGroup) {

        if (itemView == null) {
            itemView = LayoutInflater
                    .from(getContext())
                    .inflate(
                            resource,
                            viewGroup,
                            false);
        }

        final Item item = getItem(position);

        if (item != null) {

            ImageView image = (ImageView) itemView.findViewById(R.id.instagram_item_image);
            if (image != null) {
                // Clears an animation left on a recycled row's image before a new load starts.
                image.setAnimation(null);
                UrlImageViewHelper.setUrlDrawable(image, item.getImages().getLowResolution().getUrl(), new UrlImageViewCallback() {
                    @Override
                    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                        // Cached loads appear at once, so scrolling back over rows already seen
                        // does not replay the effect. A fresh load scales from 0 to full size
                        // around the view's centre over 300 ms and overshoots slightly before
                        // settling.
                        if (!loadedFromCache) {
                            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                            scale.setDuration(300);
                            scale.setInterpolator(new OvershootInterpolator());
                            imageView.startAnimation(scale);
                        }
                    }

                });
            }

            // Without a caption both text views are emptied, so a reused row keeps no earlier text.
            if (item.getCaption() != null) {

                TextView text = (TextView) itemView.findViewById(R.id.instagram_item_text);
                if (text != null) {
                    text.setText(item.getCaption().getText());
                    text.setTypeface(TypefaceUtils.getOpenSansRegular(getContext()));
                }

                TextView userDate = (TextView) itemView.findViewById(R.id.instagram_item_user_date);
                if (userDate != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                    // createdTime is treated as seconds and multiplied by 1000 for the
                    // milliseconds Date expects, so 1,500 becomes 1,500,000 ms. The pattern gives
                    // a two-digit day, month and year, then 24-hour time with seconds, in the
                    // default time zone.
                    String date = sdf.format(new Date(item.getCreatedTime() * 1000));
                    // The username and the formatted date are passed as the two format arguments
                    // of the value_dash_value string resource.
                    userDate.setText(getContext().getString(R.string.value_dash_value, item.getCaption().getFrom().getUsername(), date));
                    userDate.setTypeface(TypefaceUtils.getOpenSansRegular(getContext()));
                }

            } else {
                ((TextView) itemView.findViewById(R.id.instagram_item_text)).setText(null);
                ((TextView) itemView.findViewById(R.id.instagram_item_user_date)).setText(null);
            }

        }

        return itemView;
    }

}
