// Small working replacement for the AAC player library, written for this project (not the original library).
package com.spoledge.aacplayer;

/** Player status callbacks, called on the player's own thread. */
public interface PlayerCallback {

    void playerStarted();

    void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

    void playerStopped(int perf);

    void playerException(Throwable t);
}
