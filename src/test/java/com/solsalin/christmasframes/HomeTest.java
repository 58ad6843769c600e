/*
 * Checks the home screen under Robolectric: the create button is animated once the activity is set
 * up, a tap starts the frame picker and disables the button until delayed work has run, and back
 * finishes the activity.
 */
package com.solsalin.christmasframes;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void createOpensTheFramePickerAndBackLeaves() {
        // setup runs create, start and resume, so an animation started during any of them is
        // attached by now.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        assertNotNull(home.findViewById(R.id.ll_home_create).getAnimation());

        home.findViewById(R.id.ll_home_create).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySelectFrame.class.getName(), next.getComponent().getClassName());
        // A second tap within two seconds cannot open it twice.
        assertFalse(home.findViewById(R.id.ll_home_create).isEnabled());
        // 2100 ms of looper time in 50 ms steps runs work delayed up to that span, after which the
        // button is enabled again.
        TestSupport.settle(2100);
        assertTrue(home.findViewById(R.id.ll_home_create).isEnabled());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
