/*
 * Android service that owns one SLRadioStationPlayer for its whole life. Clients bind and get a
 * RadioStationPlayerBinder wrapping this service, then drive start, stop, isPlaying and the
 * callback through it. Destroying the service stops the stream.
 */
package br.com.nortevo.radiovida.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import br.com.nortevo.radiovida.binder.RadioStationPlayerBinder;
import br.com.nortevo.radiovida.models.RadioStation;

import com.spoledge.aacplayer.PlayerCallback;
import com.spoledge.aacplayer.SLRadioStationPlayer;

/**
 * Keeps the stream player alive outside the activities, so playback goes on while the app is in
 * the background.
 */
public class RadioStationPlayerService extends Service {

    private SLRadioStationPlayer player = new SLRadioStationPlayer();

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder wraps this same service and player.
        return new RadioStationPlayerBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, with a null
        // intent; the stream is not restarted here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        player.stop();
        super.onDestroy();
    }

    public void start(RadioStation radioStation) {
        player.start(radioStation.getFullLabel(), radioStation.getUrl());
    }

    public void stop() {
        player.stop();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setPlayerCallback(PlayerCallback callback) {
        player.setCallback(callback);
    }
}
