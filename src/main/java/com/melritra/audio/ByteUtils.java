package com.melritra.audio;

/**
 * Byte array helpers for the audio packet decoder.
 */
final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * Copies length bytes starting at start. Example: subArray({9, 1, 2}, 1, 2) gives {1, 2}.
     */
    static byte[] subArray(byte[] source, int start, int length) {
        byte[] result = new byte[length];
        System.arraycopy(source, start, result, 0, length);
        return result;
    }
}
