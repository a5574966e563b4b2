/*
 * Robolectric tests that drive the history list, the history detail and the emergency contact
 * screens against the server that ServerTest provides. Each test seeds data through the Retrofit
 * API or the server's per-user store. It opens each following screen with the intent the previous
 * screen really started, and waits with until for the asynchronous replies before asserting on
 * views, toasts and stored records. The geocoder shadow's static fields are shared state: a test
 * sets the coordinates and the address line before opening the detail screen, and the shadow
 * records whether any look-up ran on the main looper.
 */
package com.tordedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.SettingSubActivitys.AddEmergencyContact;
import com.tordedor.SettingSubActivitys.EmergencyContactList;
import com.tordedor.SettingSubActivitys.HIstorydetail;
import com.tordedor.SettingSubActivitys.Userhistory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** History with its detail, and the emergency contacts. */
public class HistoryContactsTest extends ServerTest {

    /**
     * The geocoder: Robolectric's own shadow keeps its answer per Geocoder object, and the detail
     * screen makes a new one for each look-up, so this one answers every Geocoder alike.
     */
    @Implements(Geocoder.class)
    public static class ShadowAddressGeocoder {
        /**
         * Static because each Geocoder instance gets its own shadow object, so instance fields
         * could not be set by the test; only this exact pair of coordinates gets an answer.
         */
        static double latitude, longitude;
        static String line;
        /**
         * Sticky flag that nothing here resets, so a single look-up on the main thread fails the
         * last assertion of the test.
         */
        static boolean onMainThread;

        /**
         * Replaces getFromLocation for every Geocoder while the shadow is active; max is ignored
         * and the result holds one Address at most.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The |= keeps an earlier true, so a later look-up made off the main thread cannot
            // clear it.
            onMainThread |= Looper.getMainLooper().isCurrentThread();
            // Exact double comparison: the detail screen must pass back exactly the seeded 28.61
            // and 77.21, and any rounding on the way yields an empty list and no address.
            if (lat != latitude || lng != longitude) return Collections.emptyList();
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, line);
            return Collections.singletonList(a);
        }
    }

    /**
     * setup takes the activity through its start-up lifecycle; a null intent is passed straight to
     * Robolectric.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The activity the screen started, checked to be of that class. */
    private static Intent started(Activity from, Class<?> screen) {
        // The start may only happen after an asynchronous reply, so this waits for it. peek leaves
        // the intent queued, and get then removes it, so the next call sees the activity started
        // after this one.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compares class names, which requires an explicit component on the intent; without one
        // getComponent returns null and this line throws.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The cast to TextView also covers EditText, which is a subclass.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @Config(shadows = ShadowAddressGeocoder.class)
    public void historyListsTheEmergenciesAndATapShowsItsDetail() throws Exception {
        // A first screen with no emergencies yet shows its empty layout, which proves the list
        // starts empty.
        Userhistory history = open(Userhistory.class, null);
        until(() -> history.findViewById(R.id.nulllayouthistory).getVisibility() == View.VISIBLE);

        // Raises one emergency through the app's own API, so the server stores a task whose
        // created_at the list later shows.
        RetrofitClient.getClient("").create(RetrofitMaps.class).Emergencyself("1", "self", "28.61", "77.21").execute();
        ShadowAddressGeocoder.latitude = 28.61;
        ShadowAddressGeocoder.longitude = 77.21;
        ShadowAddressGeocoder.line = "Janpath, New Delhi";
        // A fresh screen is opened because the first one has already loaded and shown its empty
        // reply.
        Userhistory list = open(Userhistory.class, null);
        RecyclerView rc = list.findViewById(R.id.rchistory);
        until(() -> rc.getChildCount() == 1);
        // The expected date comes from the server's stored timestamp, parsed with the server
        // pattern and reformatted with the display pattern in English, so the test depends on
        // neither the clock nor the device locale.
        String when = LocalDateTime.parse(server.user(1).tasks.get(0).get("created_at").getAsString(),
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy h:mm a", Locale.ENGLISH));
        assertEquals("Emergency raised for self", ((TextView) rc.getChildAt(0).findViewById(R.id.massagetext)).getText().toString());
        assertEquals(when, ((TextView) rc.getChildAt(0).findViewById(R.id.createdate)).getText().toString());

        tapRow(rc, 0);
        // The detail screen is built from the intent the list started, so it sees exactly the
        // extras the row tap put there.
        HIstorydetail detail = open(HIstorydetail.class, started(list, HIstorydetail.class));
        // The address appears only after the geocoder look-up, so this waits for non-empty text
        // instead of asserting at once.
        until(() -> text(detail, R.id.addresshistory).length() > 0);
        assertEquals("Emergency raised for self", text(detail, R.id.messagehistory));
        assertEquals(when, text(detail, R.id.datehistory));
        assertEquals("Janpath, New Delhi", text(detail, R.id.addresshistory));
        assertFalse("the geocoder blocked the main thread", ShadowAddressGeocoder.onMainThread);
    }

    @Test
    public void failedHistoryRepliesCloseTheDialogWithAMessage() {
        // HTTP 400 and 403 must both close the progress dialog and give the same toast; each round
        // sets the reply before the screen is opened.
        for (int http : new int[] {400, 403}) {
            serve("history", http, String.valueOf(http), "Refused");
            open(Userhistory.class, null);
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Something went wrong in user history data", ShadowToast.getTextOfLatestToast());
            serve("task_history", http, String.valueOf(http), "Refused");
            // The detail screen is opened with no intent, so its request is made without any row's
            // extras.
            open(HIstorydetail.class, null);
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Something went wrong in history data", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void contactsAreAddedListedOpenedAndDeleted() {
        EmergencyContactList empty = open(EmergencyContactList.class, null);
        // With no contacts the screen shows its empty layout, and the add button on it is clicked
        // next.
        until(() -> empty.findViewById(R.id.emergencylayoutchange).getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.addusercontact).performClick();

        AddEmergencyContact add = open(AddEmergencyContact.class, started(empty, AddEmergencyContact.class));
        // When the add button opens the screen, the delete button stays hidden.
        assertEquals(View.GONE, add.findViewById(R.id.addemergencycontactdelete).getVisibility());
        ((EditText) add.findViewById(R.id.addemergencycontactname)).setText("Meena Verma");
        ((EditText) add.findViewById(R.id.addemergencycontactnumber)).setText("9811122233");
        ((EditText) add.findViewById(R.id.addemergencycontactemail)).setText("meena@example.com");
        ((EditText) add.findViewById(R.id.addemergencycontactrelation)).setText("Sister");
        add.findViewById(R.id.addemergencycontactsubmit).performClick();

        // A successful submit makes the add screen start the list again.
        EmergencyContactList list = open(EmergencyContactList.class, started(add, EmergencyContactList.class));
        // Checks the server's stored record as well as the row, since the list shows only the name
        // and the email.
        JsonObject stored = server.user(1).contacts.get(0);
        assertEquals("9811122233", stored.get("contact").getAsString());
        assertEquals("Sister", stored.get("relation").getAsString());
        RecyclerView rc = list.findViewById(R.id.rcemergencycontact);
        until(() -> rc.getChildCount() == 1);
        assertEquals("Meena Verma", ((TextView) rc.getChildAt(0).findViewById(R.id.usernameemergencycontact)).getText().toString());
        assertEquals("meena@example.com", ((TextView) rc.getChildAt(0).findViewById(R.id.emailemergencycontact)).getText().toString());

        tapRow(rc, 0);
        // A tap on a row opens the same add screen, filled in from that contact.
        AddEmergencyContact shown = open(AddEmergencyContact.class, started(list, AddEmergencyContact.class));
        assertEquals("Meena Verma", text(shown, R.id.addemergencycontactname));
        assertEquals("9811122233", text(shown, R.id.addemergencycontactnumber));
        assertEquals("Sister", text(shown, R.id.addemergencycontactrelation));
        shown.findViewById(R.id.addemergencycontactdelete).performClick();

        // Deleting returns to the list screen, empties the server's store and finishes the form.
        started(shown, EmergencyContactList.class);
        assertTrue(server.user(1).contacts.isEmpty());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void failedContactRefreshesCloseTheDialogAndLeaveNoStaleRow() throws Exception {
        // Seeds one contact first, so a row exists that a failed refresh must remove.
        RetrofitClient.getClient("").create(RetrofitMaps.class)
                .AddEmergencyContactList(1, "Meena Verma", "9811122233", "meena@example.com", "Sister").execute();
        EmergencyContactList list = open(EmergencyContactList.class, null);
        RecyclerView rc = list.findViewById(R.id.rcemergencycontact);
        until(() -> rc.getChildCount() == 1);
        // Each pair holds an HTTP status and the toast it must give; 401 and 403 give different
        // messages.
        String[][] replies = {{"401", "Error in emergency contact data"}, {"403", "Something went wrong in emergency contact data"}};
        for (String[] reply : replies) {
            serve("emergencycontactlist", Integer.parseInt(reply[0]), reply[0], "Refused");
            // Called directly to repeat the load on the same screen without any gesture.
            list.Emergencycontectlist();   // as a pull to refresh does
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(reply[1], ShadowToast.getTextOfLatestToast());
            // The old row must go away after a failure instead of staying on screen.
            until(() -> rc.getChildCount() == 0);
        }
    }

    @Test
    public void emptyContactFieldsAreRefusedBeforeAnyRequest() {
        AddEmergencyContact add = open(AddEmergencyContact.class, null);
        add.findViewById(R.id.addemergencycontactsubmit).performClick();
        // With every field empty, only the name check is asserted.
        assertEquals("Enter name", ((EditText) add.findViewById(R.id.addemergencycontactname)).getError().toString());

        ((EditText) add.findViewById(R.id.addemergencycontactname)).setText("Meena Verma");
        ((EditText) add.findViewById(R.id.addemergencycontactnumber)).setText("9811122233");
        ((EditText) add.findViewById(R.id.addemergencycontactemail)).setText("meena@example.com");
        add.findViewById(R.id.addemergencycontactsubmit).performClick();
        // With the other three fields filled, the missing relation is the one reported.
        assertEquals("Enter relation", ((EditText) add.findViewById(R.id.addemergencycontactrelation)).getError().toString());

        // Runs any queued work first, so a request sent late would still show up in the request
        // log.
        settle();
        assertFalse(server.requests().contains("insertcontact"));
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
