/*
 * Drives the sign-in screens against the fake server inherited from ServerTest. It covers a
 * one-time-code login that stores the user id and reports the device location, refusals for an
 * empty number and a wrong code, and the forgot-password chain that hands the number from one
 * screen to the next. Each test builds activities with Robolectric, types into fields and clicks
 * buttons. It then polls with until for the server or toast state that the asynchronous requests
 * produce, and reads the stored user id back from the app's shared preferences.
 */
package com.tordedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.tordedor.LoginWork.Changepasswordotp;
import com.tordedor.LoginWork.ForgotPassword;
import com.tordedor.LoginWork.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTest {

    /**
     * Reads the user id from the same preference file the screens write. The tests expect "2"
     * after a successful login and "" after a refused one, so this value is how a test sees the
     * signed-in state.
     */
    private static String uid() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Prefrence", Context.MODE_PRIVATE)
                .getString("u_id", null);
    }

    /** Waits for the activity to start another one and returns it. */
    private static Intent started(Activity activity) {
        // The wait only peeks, so it does not consume the intent; the get below then removes and
        // returns it, so a later call to started waits for a newer start.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginWithTheSentCodeStoresTheUserAndOpensMain() {
        // Runs ServerTest's signIn with an empty value before the login screen is built; the
        // refused-login test later expects the stored id to still read "".
        signIn("");
        // The permission and the simulated fix are set before the screen is built; the final
        // assertions expect server user 2 to hold exactly 28.61 and 77.21 after the login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.61);
        here.setLongitude(77.21);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);

        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.loginmobile)).setText("9123456780");
        login.findViewById(R.id.loginsendotp).performClick();
        // Waits for both the code being recorded on the server and the success toast, because the
        // next line reads that code back from the server to fill the field.
        until(() -> server.otp("9123456780") != null && "OTP sent".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.loginotp)).setText(server.otp("9123456780"));
        login.findViewById(R.id.loginsubmit).performClick();

        // A correct code starts MainActivity and finishes the login screen, stores id "2", and
        // sends the simulated coordinates, which are compared within 1e-9.
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("2", uid());
        assertEquals(28.61, server.user(2).latitude, 1e-9);
        assertEquals(77.21, server.user(2).longitude, 1e-9);
    }

    @Test
    public void emptyNumberIsRefusedAndAWrongCodeShowsTheRefusal() {
        signIn("");
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        EditText mobile = login.findViewById(R.id.loginmobile);
        // With the number empty, both send and submit are refused locally. The error is set,
        // cleared, and set again by submit, and after settle no request has reached the server.
        login.findViewById(R.id.loginsendotp).performClick();
        assertEquals("Enter mobile number", mobile.getError().toString());
        mobile.setError(null);
        ((EditText) login.findViewById(R.id.loginotp)).setText("123456");
        login.findViewById(R.id.loginsubmit).performClick();
        assertEquals("Enter mobile number", mobile.getError().toString());
        settle();
        assertTrue(server.requests().isEmpty());

        mobile.setText("9876543210");
        login.findViewById(R.id.loginsendotp).performClick();
        until(() -> "OTP sent".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that cannot match the sent one: "222222" when the server sent "111111",
        // otherwise "111111".
        String wrong = server.otp("9876543210").equals("111111") ? "222222" : "111111";
        ((EditText) login.findViewById(R.id.loginotp)).setText(wrong);
        login.findViewById(R.id.loginsubmit).performClick();
        until(() -> "Invalid mobile number or OTP".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused code no user id is stored, no activity is started and the screen stays
        // open.
        assertEquals("", uid());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordAndReturnsToLogin() {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        // The forgot link starts another screen and finishes the login screen; that intent is used
        // to build ForgotPassword.
        login.findViewById(R.id.loginforgot).performClick();
        Intent toForgot = started(login);
        assertTrue(login.isFinishing());

        Activity forgot = Robolectric.buildActivity(ForgotPassword.class, toForgot).setup().get();
        ((EditText) forgot.findViewById(R.id.forgotpasswordmobile)).setText("9876543210");
        forgot.findViewById(R.id.forgotpasswordgetotp).performClick();
        until(() -> server.otp("9876543210") != null && "OTP sent".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) forgot.findViewById(R.id.forgotpasswordotp)).setText(server.otp("9876543210"));
        forgot.findViewById(R.id.forgotpasswordsubmit).performClick();
        // A correct code starts Changepasswordotp and passes the number in the "contact" extra.
        // The password set on that screen then lands on server user 1.
        Intent toChange = started(forgot);
        assertEquals(Changepasswordotp.class.getName(), toChange.getComponent().getClassName());
        assertEquals("9876543210", toChange.getStringExtra("contact"));
        assertTrue(forgot.isFinishing());

        Activity change = Robolectric.buildActivity(Changepasswordotp.class, toChange).setup().get();
        ((EditText) change.findViewById(R.id.newpasswordotp)).setText("Secret@12");
        ((EditText) change.findViewById(R.id.confirmpasswordotp)).setText("Secret@12");
        // Matching passwords that meet the pattern go back to Login and replace user 1's password
        // on the server.
        change.findViewById(R.id.submitchangepasswordotp).performClick();
        assertEquals(Login.class.getName(), started(change).getComponent().getClassName());
        assertEquals("Secret@12", server.user(1).password);
        assertEquals("Change password successfully", ShadowToast.getTextOfLatestToast());
    }
}
