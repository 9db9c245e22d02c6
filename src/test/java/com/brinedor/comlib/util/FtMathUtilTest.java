/*
 * Checks FtMathUtil's two rectangle helpers with worked cases. fitRectForRect grows a rect about
 * its centre to a width/height ratio. maxRectForRect returns the largest rect centred inside the
 * first that has the second's ratio.
 */
package com.brinedor.comlib.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FtMathUtilTest {

    @Test
    public void fitRectGrowsAroundTheCentreToTheRatio() {
        // 200x100 at ratio 1 grows to 200 high about centre y 50, giving -50..150. 100x100 at
        // ratio 2 grows to 200 wide about centre x 50, giving -50..150.
        assertEquals(new Rect(0, -50, 200, 150), FtMathUtil.fitRectForRect(new Rect(0, 0, 200, 100), 1f));
        assertEquals(new Rect(-50, 0, 150, 100), FtMathUtil.fitRectForRect(new Rect(0, 0, 100, 100), 2f));
    }

    @Test
    public void maxRectIsTheLargestCentredRectOfTheSecondsRatio() {
        assertEquals(new Rect(50, 0, 150, 100), FtMathUtil.maxRectForRect(new Rect(0, 0, 200, 100), new Rect(0, 0, 50, 50)));
        // Inside 200x100 a square becomes 100x100 centred at x 100. Inside 100x200 starting at
        // (10,10) it is centred at y 110, so its top is 60.
        assertEquals(new Rect(10, 60, 110, 160), FtMathUtil.maxRectForRect(new Rect(10, 10, 110, 210), new Rect(0, 0, 50, 50)));
    }
}
