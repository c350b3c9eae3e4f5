// Small working replacement for the AAC player library, written for this project (not the original
// library). It really opens and reads the stream over HTTP and reports through PlayerCallback, but
// decoding and sound output (a device) are left out: the bytes read are discarded.
package com.spoledge.aacplayer;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AACPlayer {
    private static final String TAG = "AACPlayer";

    private volatile PlayerCallback playerCallback;
    private boolean stopped;
    private HttpURLConnection connection;

    protected AACPlayer(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /** Reads the stream on a new thread until stop() or the end of the stream. */
    public void playAsync(final String url) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                play(url);
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    /** Closing the connection also ends a read that is waiting for data. */
    public void stop() {
        HttpURLConnection conn;
        synchronized (this) {
            stopped = true;
            conn = connection;
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    private void play(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            synchronized (this) {
                if (stopped) {
                    playerStopped();
                    return;
                }
                connection = conn;
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[4096];
            boolean started = false;
            int read;
            while (!isStopped() && (read = in.read(buffer)) != -1) {
                if (read > 0 && !started) {
                    started = true;
                    PlayerCallback callback = playerCallback;
                    if (callback != null) {
                        callback.playerStarted();
                    }
                }
            }
            conn.disconnect();
            playerStopped();
        } catch (IOException e) {
            if (isStopped()) {
                playerStopped();
            } else {
                Log.e(TAG, "Stream failed: " + e);
                PlayerCallback callback = playerCallback;
                if (callback != null) {
                    callback.playerException(e);
                }
            }
        }
    }

    private synchronized boolean isStopped() {
        return stopped;
    }

    /** perf is the decoder's performance in the original; with no decoding here it is 0. */
    private void playerStopped() {
        PlayerCallback callback = playerCallback;
        if (callback != null) {
            callback.playerStopped(0);
        }
    }
}
