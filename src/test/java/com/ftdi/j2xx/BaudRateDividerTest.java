/*
 * Checks BaudRateDivider's two helpers, which fill a two-element result array with divider values.
 * They return 1 for a close match and 0 when the nearest divider is too far off. For rates of 0
 * and 100 they return -1.
 */
package com.ftdi.j2xx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaudRateDividerTest {

    @Test
    public void theThreeMegahertzDivider() {
        // The same array is reused, and each call overwrites it.
        int[] result = new int[2];
        // Exact: 3 MHz / 3.
        assertEquals(1, BaudRateDivider.checkBaudRate3MHz(1000000, result, false));
        assertArrayEquals(new int[]{3, 0}, result);
        // Close: 26.04 gives 26, 0.2 % off.
        assertEquals(1, BaudRateDivider.checkBaudRate3MHz(115200, result, false));
        assertArrayEquals(new int[]{26, 0}, result);
        // 1.875 has no plain fraction: rounded up to 2, 6 % off.
        assertEquals(0, BaudRateDivider.checkBaudRate3MHz(1600000, result, false));
        assertEquals(2, result[0]);
        // The 5-bit mode's extended fractions reach it.
        assertEquals(1, BaudRateDivider.checkBaudRate3MHz(1600000, result, true));
        assertArrayEquals(new int[]{0xC000 | 1, 1}, result);
        assertEquals(-1, BaudRateDivider.checkBaudRate3MHz(0, result, false));
        assertEquals(-1, BaudRateDivider.checkBaudRate3MHz(100, result, false));
    }

    @Test
    public void theTwelveMegahertzDivider() {
        int[] result = new int[2];
        // At 12 MHz itself the first value is 0, while 3 MHz, a quarter of it, gives 4.
        assertEquals(1, BaudRateDivider.checkBaudRate12MHz(12000000, result));
        assertEquals(0, result[0]);
        assertEquals(1, BaudRateDivider.checkBaudRate12MHz(3000000, result));
        assertArrayEquals(new int[]{4, 2}, result);
        // A rate of 0 is rejected with -1 here too.
        assertEquals(-1, BaudRateDivider.checkBaudRate12MHz(0, result));
    }
}
