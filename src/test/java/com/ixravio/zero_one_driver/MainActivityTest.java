/*
 * Checks the app's entry path under Robolectric: it resolves the launcher intent from the package
 * manager, builds the activity that intent names, clicks its rising_hopper view and expects the
 * rising-hopper activity to start next.
 */
package com.ixravio.zero_one_driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The start: the launcher's intent opens MainActivity, whose button opens the rising-hopper screen. */
    @Test
    public void launcherOpensRisingHopper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent rather than being named directly, so the test
        // fails if the launcher entry stops pointing at a screen with this button.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        activity.findViewById(R.id.rising_hopper).performClick();

        assertEquals(RisingHopperActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
