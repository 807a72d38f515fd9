/*
 * Robolectric tests of the fixed-size frames built by BleByteUtil. Every frame is checked for
 * length 20 and a closing checksum byte. Known header bytes and the command byte at index 2 are
 * compared with fixed values. The password frames must carry each digit as its numeric value at a
 * fixed offset.
 */
package com.ixreno.control.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The 20-byte frames the app writes to the Bluetooth box (crypto natives under their shadow). */
@RunWith(RobolectricTestRunner.class)
public class BleFramesTest {

    /**
     * Sums bytes 0 to 18 as signed values and expects byte 19 to be the bitwise complement of that
     * sum, cut to a byte; a sum of 5 needs a last byte of ~5, which is -6.
     */
    private static void assertChecksum(byte[] frame) {
        assertEquals(20, frame.length);
        int sum = 0;
        for (int i = 0; i < 19; i++) {
            sum += frame[i];
        }
        assertEquals((byte) ~sum, frame[19]);
    }

    @Test
    public void fixedFramesCarryHeaderCommandAndChecksum() {
        byte[] ping = BleByteUtil.buildPingFrame();
        // Only the first five bytes and the last byte of the ping frame are pinned; the bytes
        // between are covered by the checksum alone.
        assertArrayEquals(new byte[]{(byte) 0xBD, 0x11, (byte) 0xB1, 0, 1}, Arrays.copyOf(ping, 5));
        assertEquals(0x08, ping[19]);
        assertEquals((byte) 0xB2, BleByteUtil.buildQueryFrame()[2]);
        assertEquals((byte) 0xA1, BleByteUtil.buildFixedFrame()[2]);
        byte[] random = BleByteUtil.buildRandomFrame();
        assertEquals((byte) 0xA2, random[2]);
        // Bytes 3 to 18 of the random frame must each lie in 0 to 15.
        for (int i = 3; i < 19; i++) {
            assertTrue(random[i] >= 0 && random[i] < 16);
        }
        for (byte[] frame : new byte[][]{ping, random, BleByteUtil.buildKeyAFrame(), BleByteUtil.buildKeyDFrame()}) {
            assertChecksum(frame);
        }
    }

    /** the password frames: six digits at block offset 8, the encrypted block at frame offset 3 */
    @Test
    public void passwordFramesCarryTheDigits() {
        for (byte[] frame : new byte[][]{BleByteUtil.buildFrameFromDigits("123456"), BleByteUtil.buildFrameFromDigitsV2("908172")}) {
            assertChecksum(frame);
        }
        // Offsets 11 to 16 are block offset 8 plus frame offset 3, and each character becomes its
        // digit value, so "123456" yields the bytes 1 to 6.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, Arrays.copyOfRange(BleByteUtil.buildFrameFromDigits("123456"), 11, 17));
        // The V2 builder is held to the same layout, using an out-of-order digit string so that
        // swapped positions would show.
        assertArrayEquals(new byte[]{9, 0, 8, 1, 7, 2}, Arrays.copyOfRange(BleByteUtil.buildFrameFromDigitsV2("908172"), 11, 17));
    }
}
