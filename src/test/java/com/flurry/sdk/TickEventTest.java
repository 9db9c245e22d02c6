package com.flurry.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TickEventTest {

    @Test
    public void tickEventIsNamedForTheSdk() {
        assertEquals("com.flurry.android.sdk.TickEvent", new TickEvent().name);
    }
}
