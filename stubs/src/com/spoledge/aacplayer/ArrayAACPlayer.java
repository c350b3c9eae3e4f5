// Small working replacement for the AAC player library, written for this project (not the original
// library). Decoding and sound output are left out, so the decoder and buffer sizes are only kept.
package com.spoledge.aacplayer;

public class ArrayAACPlayer extends AACPlayer {
    private final ArrayDecoder decoder;
    private final int audioBufferCapacityMs;
    private final int decodeBufferCapacityMs;

    public ArrayAACPlayer(ArrayDecoder decoder, PlayerCallback playerCallback, int audioBufferCapacityMs, int decodeBufferCapacityMs) {
        super(playerCallback);
        this.decoder = decoder;
        this.audioBufferCapacityMs = audioBufferCapacityMs;
        this.decodeBufferCapacityMs = decodeBufferCapacityMs;
    }
}
