// Small working replacement for the AAC player library, written for this project (not the original
// library). Decoding is left out: this only records which decoder was asked for.
package com.spoledge.aacplayer;

public class ArrayDecoder {
    private final int decoder;

    private ArrayDecoder(int decoder) {
        this.decoder = decoder;
    }

    public static ArrayDecoder create(int decoder) {
        return new ArrayDecoder(decoder);
    }
}
