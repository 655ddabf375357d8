/*
 * Checks that Utils.strToInt parses a signed decimal string and falls back to the given default
 * for null, empty, non-numeric and out-of-range input.
 */
package com.lansaren.ball;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void parsesNumbersAndFallsBackToTheDefault() {
        assertEquals(-42, Utils.strToInt("-42", 7));
        assertEquals(7, Utils.strToInt(null, 7));
        assertEquals(7, Utils.strToInt("", 7));
        assertEquals(7, Utils.strToInt("12a", 7));
        // 2147483648 is Integer.MAX_VALUE + 1, so it overflows int and yields the default.
        assertEquals(7, Utils.strToInt("2147483648", 7));
    }
}
