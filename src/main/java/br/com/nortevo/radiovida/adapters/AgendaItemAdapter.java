/*
 * Binds each Event from the adapter's list to a row of the given layout: the day, month and year
 * pieces of its start date, its name and its description, each with a set typeface, plus a share
 * icon. The list inflates rows once and then reuses them, so every call rewrites each view it
 * finds and installs a fresh click handler bound to the current event. Share taps go to the
 * AgendaListener passed to the constructor, and with a null listener taps do nothing.
 */
package br.com.nortevo.radiovida.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.listeners.AgendaListener;
import br.com.nortevo.radiovida.models.Event;
import br.com.nortevo.radiovida.utils.DateUtils;
import br.com.nortevo.radiovida.utils.TypefaceUtils;

public class AgendaItemAdapter extends ArrayAdapter<Event> {

    /**
     * Layout id inflated for each new row; it is also handed to the superclass.
     */
    private int resource;
    private AgendaListener listener;

    public AgendaItemAdapter(Context context, int resource, AgendaListener listener) {
        super(context, resource);

        this.resource = resource;
        this.listener = listener;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A recycled row arrives non-null and skips inflation; false keeps the inflater from
        // attaching the row to the parent, because the list adds it itself.
        if (view == null) {
            view = LayoutInflater
                    .from(getContext())
                    .inflate(
                            resource,
                            viewGroup,
                            false);
        }

        final Event event = getItem(position);

        if (event != null) {

            // Each lookup is null-checked, so a layout missing some of these ids still binds the
            // rest.
            TextView textAgendaDay = (TextView) view.findViewById(R.id.text_agenda_day);
            if (textAgendaDay != null) {
                textAgendaDay.setTypeface(TypefaceUtils.getMontserratBold(getContext()));
                textAgendaDay.setText(DateUtils.getDay(event.getDateStart()));
            }
            TextView textAgendaMonth = (TextView) view.findViewById(R.id.text_agenda_month);
            if (textAgendaMonth != null) {
                textAgendaMonth.setTypeface(TypefaceUtils.getMontserratBold(getContext()));
                textAgendaMonth.setText(DateUtils.getMonth(event.getDateStart()));
            }
            TextView textAgendaYear = (TextView) view.findViewById(R.id.text_agenda_year);
            if (textAgendaYear != null) {
                textAgendaYear.setText(DateUtils.getYear(event.getDateStart()));
                textAgendaYear.setTypeface(TypefaceUtils.getOpenSansRegular(getContext()));
            }
            TextView textAgendaTitle = (TextView) view.findViewById(R.id.text_agenda_title);
            if (textAgendaTitle != null) {
                textAgendaTitle.setText(event.getName());
                textAgendaTitle.setTypeface(TypefaceUtils.getOpenSansRegular(getContext()));
            }
            TextView textAgendaDescription = (TextView) view.findViewById(R.id.text_agenda_description);
            if (textAgendaDescription != null) {
                textAgendaDescription.setText(event.getDescription());
                textAgendaDescription.setTypeface(TypefaceUtils.getMontserratBold(getContext()));
            }
            ImageView share = (ImageView) view.findViewById(R.id.image_agenda_share);
            if (share != null) {
                // The handler captures this call's event, and reusing the row for another position
                // replaces the handler, so a tap reports the event last bound to the row.
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            listener.onShareClicked(event);
                        }

                    }
                });
            }
        }

        return view;
    }

}
