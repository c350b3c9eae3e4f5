/*
 * Holds an agenda event that is built from JSON or rebuilt from a Parcel. The JSON constructor
 * reads text fields through string(), where null and absent are the same. It reads dates through
 * date(), which turns a parse failure into a JSONException. writeToParcel and the Parcel
 * constructor must keep the same field order, with -1 standing for an absent date. CREATOR is the
 * entry point Android uses to rebuild events when they are passed between components.
 */
package br.com.nortevo.radiovida.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An agenda event. Dates are read in the device time zone.
 */
public class Event implements Parcelable {

    /**
     * No time zone is set on the format, so the device default applies when parsing.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private long id;
    private String name;
    private String description;
    private String image;
    private Date dateStart;
    private Date dateEnd;

    public Event(JSONObject json) throws JSONException {
        // optLong gives 0 when "id" is missing or not a number.
        id = json.optLong("id");
        name = string(json, "name");
        description = string(json, "description");
        image = string(json, "image");
        dateStart = date(json, "date_start");
        dateEnd = date(json, "date_end");
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them, or each value lands in
     * the wrong field.
     */
    private Event(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        long start = in.readLong();
        // -1 is the value writeToParcel uses for a null date, so it is turned back into null here.
        dateStart = start != -1 ? new Date(start) : null;
        long end = in.readLong();
        dateEnd = end != -1 ? new Date(end) : null;
    }

    // JSON null and a missing key both give null
    private static String string(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    private static Date date(JSONObject json, String key) throws JSONException {
        String value = string(json, key);
        // A null or missing date stays null instead of failing.
        if (value == null) {
            return null;
        }
        try {
            // A fresh SimpleDateFormat per call avoids sharing one, since instances are not
            // thread-safe. Locale.US keeps digit parsing independent of the device locale, and
            // parse(String) ignores any text after a matched date.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(value);
        } catch (ParseException e) {
            // Rethrown as JSONException, with the key in the message, so the constructor's callers
            // handle a single exception type.
            throw new JSONException(key + ": " + e.getMessage());
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        // Dates go as milliseconds since the epoch, with -1 for null.
        dest.writeLong(dateStart != null ? dateStart.getTime() : -1);
        dest.writeLong(dateEnd != null ? dateEnd.getTime() : -1);
    }

    /**
     * Required by Parcelable to rebuild events; newArray lets Android allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
