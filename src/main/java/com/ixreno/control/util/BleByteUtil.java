/*
 * Builds 20-byte frames made of 19 payload bytes followed by a checksum byte. Most builders start
 * the payload with the same two header bytes and a third byte that differs per builder. Bytes 3–18
 * then hold a fixed 0–15 sequence, random values, or the output of a native encryption of a key
 * array or of a digit block. The native methods come from the aes-java library loaded when the
 * class initialises, and the key arrays are static, start empty and are shared by all callers.
 */
package com.ixreno.control.util;

import java.security.SecureRandom;

public class BleByteUtil {
    private static byte[] keyC = new byte[]{};
    private static byte[] keyD = new byte[]{};
    /**
     * Public and replaced by callers; buildKeyAFrame and buildKeyBFrame encrypt whatever these
     * arrays hold at call time.
     */
    public static byte[] keyA = new byte[]{};
    public static byte[] keyB = new byte[]{};

    static {
        // If the library cannot be loaded, class initialisation fails, so no builder can be used.
        System.loadLibrary("aes-java");
    }

    public BleByteUtil() {
    }

    public static byte[] buildFixedFrame() {
        byte[] frame = new byte[20];
        byte[] payload = new byte[]{-67, 17, -95, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        System.arraycopy(payload, 0, frame, 0, payload.length);
        frame[19] = checksum(payload);
        return frame;
    }

    public static byte[] buildRandomFrame() {
        byte[] frame = new byte[20];
        byte[] payload = new byte[19];
        payload[0] = -67;
        payload[1] = 17;
        payload[2] = -94;

        SecureRandom random = new SecureRandom();
        for(int i = 3; i < payload.length; ++i) {
            // nextInt(16) gives 0–15, so each of bytes 3–18 gets a random value in that range.
            payload[i] = (byte)random.nextInt(16);
        }

        System.arraycopy(payload, 0, frame, 0, payload.length);
        frame[19] = checksum(payload);
        return frame;
    }

    public static byte[] buildKeyAFrame() {
        byte[] frame = new byte[20];
        byte[] payload = new byte[19];
        payload[0] = -67;
        payload[1] = 17;
        payload[2] = -92;
        // The encrypted key is copied from offset 3, so its length must be at most 16 or arraycopy
        // throws; a shorter result leaves the remaining bytes zero.
        System.arraycopy(Key2Encryption(keyA), 0, payload, 3, Key2Encryption(keyA).length);
        System.arraycopy(payload, 0, frame, 0, payload.length);
        frame[19] = checksum(payload);
        return frame;
    }

    public static byte[] buildKeyBFrame() {
        byte[] frame = new byte[20];
        byte[] payload = new byte[19];
        payload[0] = -67;
        payload[1] = 17;
        payload[2] = -91;
        System.arraycopy(Key2Encryption(keyB), 0, payload, 3, Key2Encryption(keyB).length);
        System.arraycopy(payload, 0, frame, 0, payload.length);
        frame[19] = checksum(payload);
        return frame;
    }

    public static byte[] buildKeyDFrame() {
        byte[] frame = new byte[20];
        byte[] payload = new byte[19];
        payload[0] = -67;
        payload[1] = 17;
        payload[2] = -83;
        System.arraycopy(Key2Encryption(keyD), 0, payload, 3, Key2Encryption(keyD).length);
        System.arraycopy(payload, 0, frame, 0, payload.length);
        frame[19] = checksum(payload);
        return frame;
    }

    public static byte[] buildPingFrame() {
        byte[] frame = new byte[20];
        byte[] payload = new byte[]{-67, 17, -79, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        System.arraycopy(payload, 0, frame, 0, payload.length);
        frame[19] = checksum(payload);
        return frame;
    }

    public static byte[] buildQueryFrame() {
        byte[] frame = new byte[20];
        byte[] payload = new byte[]{-67, 17, -78, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        System.arraycopy(payload, 0, frame, 0, payload.length);
        frame[19] = checksum(payload);
        return frame;
    }

    public static byte[] buildFrameFromDigits(String digitStr) {
        byte[] digits = new byte[6];

        // Each character must be a single digit, with at most six: a non-digit throws
        // NumberFormatException, a seventh character throws ArrayIndexOutOfBoundsException, and
        // fewer than six leave trailing zeros. For example "123" gives digits {1,2,3,0,0,0}.
        for(int i = 0; i < digitStr.length(); ++i) {
            digits[i] = Byte.parseByte(digitStr.substring(i, i + 1));
        }

        // The digits go to offset 8 of the block that is encrypted into the frame.
        byte[] block = new byte[16];
        System.arraycopy(digits, 0, block, 8, digits.length);
        byte[] frame = new byte[20];
        byte[] payload = new byte[19];
        // Unlike the other builders, this one writes no header, so payload bytes 0–2 stay zero and
        // the encrypted block starts at offset 3.
        System.arraycopy(Key5Encryption(block), 0, payload, 3, Key5Encryption(block).length);
        System.arraycopy(payload, 0, frame, 0, payload.length);
        frame[19] = checksum(payload);
        return frame;
    }

    /**
     * Produces the same frame as buildFrameFromDigits for the same input.
     */
    public static byte[] buildFrameFromDigitsV2(String digitStr) {
        byte[] digits = new byte[6];

        for(int i = 0; i < digitStr.length(); ++i) {
            digits[i] = Byte.parseByte(digitStr.substring(i, i + 1));
        }

        byte[] block = new byte[16];
        System.arraycopy(digits, 0, block, 8, digits.length);
        byte[] frame = new byte[20];
        byte[] payload = new byte[19];
        System.arraycopy(Key5Encryption(block), 0, payload, 3, Key5Encryption(block).length);
        System.arraycopy(payload, 0, frame, 0, payload.length);
        frame[19] = checksum(payload);
        return frame;
    }

    // One's complement of the byte sum.
    private static byte checksum(byte[] data) {
        int sum = 0;

        for(int index = 0; index < data.length; ++index) {
            sum += data[index];
        }

        // Bytes are summed as signed values, but only the low 8 bits survive the cast, so the
        // result matches an unsigned sum. Example: {1, 2, 3} sums to 6, and ~6 is -7, which is
        // 0xF9.
        return (byte)(~sum);
    }

    public static native byte[] Key1Decryption(byte[] data);

    public static native byte[] Key2Encryption(byte[] data);

    public static native byte[] Key4Decryption(byte[] data);

    public static native byte[] Key5Encryption(byte[] data);
}
