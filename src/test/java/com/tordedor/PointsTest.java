/*
 * Checks that the package's launch intent targets Points, and that clicking its next row opens
 * Login and finishes Points. It runs directly on RobolectricTestRunner, with no fake server.
 */
package com.tordedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tordedor.LoginWork.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Test
    public void launcherIsPointsAndItsRowOpensLogin() {
        // Resolves the launcher activity declared in the manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tordedor");
        assertEquals(Points.class.getName(), launch.getComponent().getClassName());

        Activity points = Robolectric.buildActivity(Points.class, launch).setup().get();
        points.findViewById(R.id.nextpoint).performClick();

        // The started intent is removed from the shadow here; a second read would return null.
        Intent next = shadowOf(points).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(points.isFinishing());
    }
}
