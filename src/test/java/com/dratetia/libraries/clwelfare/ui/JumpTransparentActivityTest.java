package com.dratetia.libraries.clwelfare.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The transparent jump screen closes itself as soon as it is created. */
@RunWith(RobolectricTestRunner.class)
public class JumpTransparentActivityTest {

    @Test
    public void closesAtOnce() {
        JumpTransparentActivity activity = Robolectric.buildActivity(JumpTransparentActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
