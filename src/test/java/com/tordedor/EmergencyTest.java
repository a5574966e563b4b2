/*
 * Drives MainActivity under Robolectric against the test server, using server, serve, settle and
 * until from ServerTest. Helpers set a GPS fix, press the emergency button, tap views in the
 * latest dialog and wait for the call to the help line. The tests cover the location upload due a
 * minute after start, including after a failure and on destroy. They also cover the self and other
 * emergencies with and without a photo, refused replies, and the location-off case.
 */
package com.tordedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The location update and the emergency button of MainActivity. */
public class EmergencyTest extends ServerTest {

    /** GPS on, with this fix as the last known location. */
    private void locationAt(double latitude, double longitude) {
        // Permissions and the GPS provider are set before any activity is built, so startup code
        // that reads the location sees them; only GPS gets a cached fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private MainActivity pressEmergency() {
        // setup() takes the activity through create, start and resume, so its listeners are wired
        // before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.emergencymainactivity).performClick();
        return main;
    }

    private static void tap(int id) {
        // Acts on the most recent dialog only, so taps must follow the dialog they target.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Waits for the call to the help line (the latest started activity) and checks it. */
    private static void assertCallsHelpLine(Activity main) {
        until(() -> {
            // Peeks, so the wait leaves the intent queued for the check below, which takes it.
            Intent latest = shadowOf(main).peekNextStartedActivity();
            return latest != null && Intent.ACTION_CALL.equals(latest.getAction());
        });
        assertEquals("tel:05550100100", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMinuteAfterStartTheLocationIsStoredOnTheUser() {
        locationAt(28.61, 77.21);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // No update goes out at start; the first is due only once a minute has passed.
        assertFalse(server.requests().contains("updateData"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        until(() -> server.user(1).latitude != null);

        // The tolerance covers doubles that pass through text on their way to the server.
        assertEquals(28.61, server.user(1).latitude, 1e-9);
        assertEquals(77.21, server.user(1).longitude, 1e-9);
    }

    @Test
    public void theMinuteUpdateWaitsAfterAFailureKeepsOneTrackerAndEndsWithTheScreen() throws IOException {
        locationAt(28.61, 77.21);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Stopping the server makes the update due at the first minute fail.
        server.stop();                              // offline: the update fails
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        server.start();
        settle();
        // A failure brings no immediate resend once the server is back; the next attempt waits for
        // the next minute.
        assertFalse(server.requests().contains("updateData"));      // not sent again at once

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        until(() -> server.requests().contains("updateData"));      // but at the next minute
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Still one listener after the retry, so the repeating update does not add a tracker each
        // time.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());

        // After destroy, a further minute adds no request and no listener remains. The one request
        // counted below is the one sent at the second minute.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        assertEquals(1, Collections.frequency(server.requests(), "updateData"));
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void selfEmergencySendsTheLocationThenCallsTheHelpLine() {
        locationAt(28.61, 77.21);
        MainActivity main = pressEmergency();
        tap(R.id.self);

        assertCallsHelpLine(main);
        // The emergency lands as the user's first task, with the coordinates stored as text.
        JsonObject task = server.user(1).tasks.get(0);
        assertEquals("self", task.get("emergencyFor").getAsString());
        assertEquals("28.61", task.get("latitude").getAsString());
        assertEquals("77.21", task.get("longitude").getAsString());
    }

    @Test
    public void withLocationOffTheButtonOnlyShowsItsToast() {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        pressEmergency();
        settle();

        assertEquals("Please enable location services and gps.", ShadowToast.getTextOfLatestToast());
        // No choice dialog opens, and no emergency request is sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(server.requests().contains("fireEmergiency"));
    }

    @Test
    public void otherEmergencyUploadsTheCameraPhotoAndSendsItsId() throws Exception {
        locationAt(28.61, 77.21);
        MainActivity main = pressEmergency();
        tap(R.id.other);
        tap(R.id.cameraimg);

        // the camera permissions are asked for, and the user grants them
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The test answers the exact request it read back. A zero-filled int array means
        // PERMISSION_GRANTED, which is 0, for every permission.
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // One second of looper time lets the activity react to the grant and start the camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the camera answers with a photo
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8 by 8 bitmap under the data extra, the shape of a camera thumbnail result.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, photo);

        assertCallsHelpLine(main);
        assertEquals(1, server.uploads().size());
        // The stored file is not empty, and the task names it by the upload's recorded name.
        assertTrue(Files.size(server.uploadDir().resolve(server.uploads().get(0))) > 0);
        JsonObject task = server.user(1).tasks.get(0);
        assertEquals("other", task.get("emergencyFor").getAsString());
        assertEquals(server.uploads().get(0), task.get("photo").getAsString());
        assertEquals("28.61", task.get("latitude").getAsString());
    }

    @Test
    public void refusedEmergenciesCloseTheProgressAndPlaceNoCall() {
        locationAt(28.61, 77.21);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds the HTTP status served for fireEmergiency and the toast expected. A 200
        // with 201 as the served status shows the server's message; a 400 shows none.
        String[][] replies = {{"200", "No help line here"}, {"400", null}};
        for (String[] reply : replies) {
            serve("fireEmergiency", Integer.parseInt(reply[0]), "201", "No help line here");
            // Both paths, self and other then ignore, run for each reply: four rounds on one
            // activity.
            for (int[] taps : new int[][] {{R.id.self}, {R.id.other, R.id.ignore}}) {
                // Cleared each round, so a null toast at the check means none was shown in this
                // round.
                ShadowToast.reset();
                main.findViewById(R.id.emergencymainactivity).performClick();
                for (int id : taps) tap(id);
                // The progress dialog shows at once on the tap and must close once the reply is
                // handled.
                assertTrue(main.pd.isShowing());
                until(() -> !main.pd.isShowing());
                settle();
                assertEquals(reply[1], ShadowToast.getTextOfLatestToast());
                // No started activity means no call was placed.
                assertNull(shadowOf(main).getNextStartedActivity());
            }
        }
    }

    @Test
    public void aFailedPhotoUploadStillSendsTheOtherEmergencyWithoutIt() {
        locationAt(28.61, 77.21);
        // Permissions are granted up front, so the camera opens without a permission round.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        int[] codes = {401, 500, 404};
        for (int i = 0; i < codes.length; i++) {
            // Each round the upload is refused with the same number as HTTP status and served
            // status: 401, then 500, then 404.
            serve("upload_image", codes[i], String.valueOf(codes[i]), "Refused");
            main.findViewById(R.id.emergencymainactivity).performClick();
            tap(R.id.other);
            tap(R.id.cameraimg);
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, photo);

            assertCallsHelpLine(main);
            // One task per round, each without a photo, so the count after round i is i + 1.
            assertEquals(i + 1, server.user(1).tasks.size());
            JsonObject task = server.user(1).tasks.get(i);
            assertEquals("other", task.get("emergencyFor").getAsString());
            assertTrue(task.get("photo").isJsonNull());
        }
        assertTrue(server.uploads().isEmpty());
    }

    @Test
    public void otherEmergencyIgnoringThePhotoSendsItWithout() {
        locationAt(28.61, 77.21);
        MainActivity main = pressEmergency();
        tap(R.id.other);
        tap(R.id.ignore);

        assertCallsHelpLine(main);
        // Ignoring the photo skips the upload request entirely.
        assertFalse(server.requests().contains("upload_image"));
        JsonObject task = server.user(1).tasks.get(0);
        assertEquals("other", task.get("emergencyFor").getAsString());
        assertTrue(task.get("photo").isJsonNull());
    }
}
