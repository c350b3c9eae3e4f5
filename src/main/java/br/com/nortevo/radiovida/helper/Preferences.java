/*
 * Thin wrapper over the "FelizFM" SharedPreferences file that persists the selected radio station,
 * by server id, and the time of the last music request in milliseconds. Every accessor opens the
 * file afresh from the stored Context, so instances hold no cached values.
 */
package br.com.nortevo.radiovida.helper;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.nortevo.radiovida.models.RadioStation;

import com.activeandroid.query.Select;

public class Preferences {

    private static final String PREFS_NAME = "FelizFM";
    private static final String KEY_CUR_RADIO_STATION_SERVER_ID = "CurRadioStationServerId";
    private static final String KEY_TIME_LAST_MUSIC_REQUEST_MS = "TimeLastMusicRequestMs";
    private Context mCtx;

    public Preferences(Context ctx){
        mCtx = ctx;
    }

    public RadioStation getCurrentRadioStation() {
        SharedPreferences settings = mCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // An unset key yields 0, which goes through the same lookup as a stored id.
        long defaultServerId = 0;
        long currentServerId = settings.getLong(KEY_CUR_RADIO_STATION_SERVER_ID, defaultServerId);

        RadioStation radioStation = RadioStation.loadWithServerId(currentServerId);
        if(radioStation == null){ //if we don't find the current station we'll return the first one

            // May still be null when no RadioStation rows exist.
            radioStation = new Select().from(RadioStation.class).executeSingle();
        }

        return radioStation;
    }

    public void setCurrentRadioStation(RadioStation radioStation) {
        SharedPreferences settings = mCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // radioStation must be non-null. Its server id is stored, matching the loadWithServerId
        // lookup in getCurrentRadioStation.
        settings.edit().putLong(KEY_CUR_RADIO_STATION_SERVER_ID, radioStation.getServerId()).apply();
    }

    public long getTimeLastMusicRequestMs() {
        SharedPreferences settings = mCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        long defaultValue = 0;
        // 0 when never set, meaning no request has been recorded yet.
        return settings.getLong(KEY_TIME_LAST_MUSIC_REQUEST_MS, defaultValue);
    }

    public void setTimeLastMusicRequestMs(long value) {
        SharedPreferences settings = mCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory values at once and writes to disk in the background
        // without reporting failure.
        settings.edit().putLong(KEY_TIME_LAST_MUSIC_REQUEST_MS, value).apply();
    }
}
