/*
 * Fills each row of a top-songs chart from a Music item. A row shows a video thumbnail whose URL
 * is built from the item's identifier, the chart position, the song title and the artist in
 * capitals, plus a share icon. Thumbnails load through UrlImageViewHelper and animate in only when
 * not served from its cache. The list inflates rows once and reuses them, so each call rewrites
 * every view it finds. It also installs a click handler bound to the current item, which reports
 * share taps to the MusicTopListener given to the constructor.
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
import br.com.nortevo.radiovida.listeners.MusicTopListener;
import br.com.nortevo.radiovida.models.Music;
import br.com.nortevo.radiovida.utils.TypefaceUtils;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.net.MalformedURLException;

public class MusicTopItemAdapter extends ArrayAdapter<Music> {

    private MusicTopListener listener;

    private int resource;
    private Activity activity;

    public MusicTopItemAdapter(Context context, int resource, MusicTopListener listener) {
        super(context, resource);
        // The cast requires an Activity context; any other context throws ClassCastException here.
        this.activity = (Activity) context;
        this.resource = resource;
        this.listener = listener;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public View getView(final int position, View itemView, ViewGroup viewGroup) {

        // Only a missing recycled row is inflated; false leaves attaching the row to the list.
        if (itemView == null) {
            itemView = LayoutInflater
                    .from(getContext())
                    .inflate(
                            resource,
                            viewGroup,
                            false);
        }

        final Music music = getItem(position);

        if (music != null) {

            ImageView imageMusicTopImage = (ImageView) itemView.findViewById(R.id.image_music_top_image);
            if (imageMusicTopImage != null) {
                // Removes an animation still attached from the row's previous use before the new
                // image loads.
                imageMusicTopImage.setAnimation(null);
                String url = "";
                try {
                    // The identifier fills the %s slot as the path segment after vi/, so
                    // identifier abc123 gives a thumbnail path ending in vi/abc123/mqdefault.jpg;
                    // a null identifier becomes the text "null" in that path.
                    url = String.format("http://i.ytimg.com/vi/%s/mqdefault.jpg", music.getIdentifier());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                UrlImageViewHelper.setUrlDrawable(imageMusicTopImage, url, new UrlImageViewCallback() {
                    @Override
                    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                        // Only network loads play the 300 ms scale-up from the centre with
                        // overshoot, so cached thumbnails seen while scrolling back appear without
                        // it.
                        if (!loadedFromCache) {
                            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                            scale.setDuration(300);
                            scale.setInterpolator(new OvershootInterpolator());
                            imageView.startAnimation(scale);
                        }
                    }
                });
            }

            TextView textMusicTopPosition = (TextView) itemView.findViewById(R.id.text_music_top_position);
            if (textMusicTopPosition != null) {
                // The numeric position is turned into text, so position 7 shows as "7".
                textMusicTopPosition.setText(String.valueOf(music.getPosition()));
                textMusicTopPosition.setTypeface(TypefaceUtils.getOpenSansBold(getContext()));
            }

            TextView textMusicTopSong = (TextView) itemView.findViewById(R.id.text_music_top_song);
            if (textMusicTopSong != null) {
                textMusicTopSong.setText(music.getSong());
                textMusicTopSong.setTypeface(TypefaceUtils.getOpenSansRegular(getContext()));
            }

            TextView textMusicTopArtist = (TextView) itemView.findViewById(R.id.text_music_top_artist);
            if (textMusicTopArtist != null) {
                // The artist is shown in capitals, converted with the device's default locale.
                textMusicTopArtist.setText(music.getArtist().toUpperCase());
                textMusicTopArtist.setTypeface(TypefaceUtils.getOpenSansRegular(getContext()));
            }

            ImageView imageMusicTopShare = (ImageView) itemView.findViewById(R.id.image_music_top_share);
            if (imageMusicTopShare != null) {
                // The handler captures this call's music, and rebinding a reused row replaces it,
                // so a tap always shares the item currently shown.
                imageMusicTopShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            listener.onShareClicked(music);
                        }

                    }
                });
            }

        }

        return itemView;
    }

}
