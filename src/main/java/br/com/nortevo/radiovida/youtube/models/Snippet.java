/*
 * Reads a result's title, description, publish time and thumbnails. Missing keys leave their
 * fields null, but a publishedAt that does not fit the format fails the whole construction.
 */
package br.com.nortevo.radiovida.youtube.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Snippet {

    // publishedAt is ISO-8601 in UTC, e.g. "2026-11-02T15:04:05.000Z"
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private String title;
    private String description;
    private Date publishedAt;
    private Thumbnails thumbnails;

    public Snippet(JSONObject json) throws JSONException {
        title = json.optString("title", null);
        description = json.optString("description", null);
        String published = json.optString("publishedAt", null);
        if (published != null) {
            // A new formatter is built for each snippet, since SimpleDateFormat is not thread
            // safe. Locale.US fixes how digits are read. The 'Z' in the pattern is a quoted
            // literal, not a parsed zone, so setTimeZone is what makes the time read as UTC rather
            // than in the device's zone.
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // A value without the .SSS fraction does not match the pattern and throws
                // ParseException.
                publishedAt = format.parse(published);
            } catch (ParseException e) {
                // Rethrown as JSONException so callers deal with one exception type for bad input.
                throw new JSONException("publishedAt: " + e.getMessage());
            }
        }
        JSONObject thumbnailsJson = json.optJSONObject("thumbnails");
        thumbnails = thumbnailsJson != null ? new Thumbnails(thumbnailsJson) : null;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }
}
