/*
 * Lists radio stations by their full label and marks one selected position by showing its play
 * icon, while hiding that icon on every other row. The selection is held as a list position.
 * Callers can set it directly, or by station, in which case the station's id is searched for among
 * the current items. Each change asks the list to redraw, and getView compares each row's position
 * with the stored one.
 */
package br.com.nortevo.radiovida.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.models.RadioStation;
import br.com.nortevo.radiovida.utils.TypefaceUtils;

public class RadioStationItemAdapter extends ArrayAdapter<RadioStation> {

    private int resource;
    private Activity activity;

    /**
     * Position of the row that shows the play icon; it starts at 0, so the first row is marked
     * until a selection is made.
     */
    private int radioStationSelected;

    public RadioStationItemAdapter(Context context, int resource) {
        super(context, resource);

        this.activity = (Activity) context;
        this.resource = resource;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup viewGroup) {

        if (itemView == null) {
            itemView = LayoutInflater
                    .from(getContext())
                    .inflate(
                            resource,
                            viewGroup,
                            false);
        }


        final RadioStation radioStation = getItem(position);

        if (radioStation != null) {
            TextView name = (TextView) itemView.findViewById(R.id.text_radio_station_name);
            if (name != null) {
                name.setText(radioStation.getFullLabel());
                name.setTypeface(TypefaceUtils.getOpenSansRegular(getContext()));
            }
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image_radio_station_play);
            if (imageView != null) {

                // Visibility is set on every bind, because a reused row may still show the icon
                // from the position it showed before.
                int visibility = View.INVISIBLE;
                if (position == radioStationSelected) {
                    visibility = View.VISIBLE;
                }
                imageView.setVisibility(visibility);

            }
        }

        return itemView;
    }

    public void setRadioStationSelected(RadioStation radioStation) {
        // Converts the station's id into a list position; a station not in the list selects
        // position 0.
        setRadioStationSelected(getPositionOfRadioStation(radioStation.getId().intValue()));
    }

    public void setRadioStationSelected(int radioStationSelected) {
        this.radioStationSelected = radioStationSelected;

        // Notifies the list so its rows rebind and the icon moves to the new position.
        notifyDataSetInvalidated();
    }

    public int getPositionOfRadioStation(int radioStationId) {
        int radioStationPosition = 0;

        // The first match wins, so duplicate ids resolve to the earliest position, and the method
        // returns 0 when no item matches or the list is empty.
        for (int i = 0; i < getCount(); i++) {
            RadioStation radioStation = getItem(i);
            if (radioStation.getId().longValue() == radioStationId) {
                radioStationPosition = i;
                break;
            }
        }

        return radioStationPosition;
    }

}
