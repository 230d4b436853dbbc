/*
 * Checks that mURL builds panel URLs by appending the path to mPanelURL, that its seven theme
 * colors hold fixed ARGB values, and that weblink is empty.
 */
package com.renvavo.niceibo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class mURLTest {

    @Test
    public void panelUrlAndTheme() {
        assertEquals(mURL.mPanelURL + "x", mURL.mBaseURl("x"));
        int[] colors = {mURL.color_a, mURL.color_b, mURL.color_c, mURL.color_d, mURL.color_e, mURL.color_f, mURL.color_g};
        int[] expected = {0xFFF7931E, 0xFFF7931E, 0xFF0A3D91, 0xFFF7931E, 0xFF1FA34C, 0xFF8A3E00, 0xFF0A3D91};
        for (int i = 0; i < colors.length; i++) assertEquals(expected[i], colors[i]);
        assertEquals("", mURL.weblink);
    }
}
