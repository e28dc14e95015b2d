package com.ro.lib.util;

/**
 * Reads and writes primitives in byte arrays, most significant byte first.
 */
public final class PrimitiveUtils {

    private PrimitiveUtils() {
    }

    /**
     * Writes the eight bytes of value at bytes[index] to bytes[index + 7].
     */
    public static void putLong(byte[] bytes, long value, int index) {
        // Fills from the last byte back, so each shift brings the next higher byte down. Example:
        // 0x0102 at index 0 ends with bytes 6 and 7 = 0x01, 0x02.
        for (int i = 7; i >= 0; i--) {
            bytes[index + i] = (byte) value;
            value >>>= 8;
        }
    }

    /**
     * Reads the long written by putLong at the same index.
     */
    public static long getLong(byte[] bytes, int index) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Without & 0xFF, a byte such as 0x80 would sign-extend and set every higher bit.
            value = (value << 8) | (bytes[index + i] & 0xFF);
        }
        return value;
    }
}
