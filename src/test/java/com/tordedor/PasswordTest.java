/*
 * Checks the two password-change screens: Changepasswordotp, reached with a phone number after a
 * code, and ChangePasscode, for the signed-in user. Each screen enforces its own local rules
 * before posting: matching entries, at least six characters, and its own pattern of character
 * classes. On a refused or failed reply each must close its progress dialog, toast a message and
 * stay open. Server user 1 starts with "asha1234", and the refusal tests check it is unchanged.
 */
package com.tordedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tordedor.LoginWork.Changepasswordotp;
import com.tordedor.SettingSubActivitys.ChangePasscode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends ServerTest {

    /** Types both passwords, taps submit and returns the error on the new password field, if any. */
    private static String submit(Activity screen, int newId, int confirmId, int submitId, String pass, String confirm) {
        EditText newpass = screen.findViewById(newId);
        // Clears any error left by the previous call, so a null result means this submit set none.
        newpass.setError(null);
        newpass.setText(pass);
        ((EditText) screen.findViewById(confirmId)).setText(confirm);
        screen.findViewById(submitId).performClick();
        return newpass.getError() == null ? null : newpass.getError().toString();
    }

    @Test
    public void changepasswordotpRefusesMismatchShortAndWeakPasswords() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Changepasswordotp.class)
                .putExtra("contact", "9876543210");
        Activity change = Robolectric.buildActivity(Changepasswordotp.class, intent).setup().get();
        int n = R.id.newpasswordotp, c = R.id.confirmpasswordotp, s = R.id.submitchangepasswordotp;

        // A mismatch is reported with a toast, not a field error, so the return value is not used
        // here.
        submit(change, n, c, s, "Secret@12", "Secret@13");
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());
        // "Se@1" has four characters, below the minimum of six.
        assertEquals("New password Length Must Be 6", submit(change, n, c, s, "Se@1", "Se@1"));
        String weak = "password contains a combination of uppercase and lowercase letter and number and symbol.";
        assertEquals(weak, submit(change, n, c, s, "secret@12", "secret@12"));   // no upper case
        assertEquals(weak, submit(change, n, c, s, "Secret123", "Secret123"));   // no symbol
        settle();
        // settle lets any pending request finish before the server's request list is read; none of
        // the refusals sent one.
        assertFalse(server.requests().contains("change_otp_password"));
        assertEquals("asha1234", server.user(1).password);
    }

    @Test
    public void changepasswordotpOutlivesAFocusLosingTapAndSaysWhyARefusedChangeFailed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Changepasswordotp.class)
                .putExtra("contact", "9876543210");
        Activity change = Robolectric.buildActivity(Changepasswordotp.class, intent).setup().get();
        tapLosingFocus(change, R.id.newpasswordotp);

        String failed = "Something went wrong in change password";
        // Both rounds reply with body status "201" and "Number not registered". With HTTP 200 that
        // body message is toasted; with HTTP 400 the generic failure text is toasted instead.
        String[][] replies = {{"200", "Number not registered"}, {"400", failed}};
        for (String[] reply : replies) {
            serve("change_otp_password", Integer.parseInt(reply[0]), "201", "Number not registered");
            // Clears the previous round's toast so the wait below can only be met by this round's
            // text.
            ShadowToast.reset();
            submit(change, R.id.newpasswordotp, R.id.confirmpasswordotp, R.id.submitchangepasswordotp, "Secret@12", "Secret@12");
            until(() -> reply[1].equals(ShadowToast.getTextOfLatestToast()));
            // The HTTP code is the assertion message.
            assertFalse(reply[0], ShadowDialog.getLatestDialog().isShowing());
        }
        assertFalse(change.isFinishing());
        assertEquals("asha1234", server.user(1).password);
    }

    @Test
    public void changePasscodeSetsTheSignedInUsersPassword() {
        Activity change = Robolectric.buildActivity(ChangePasscode.class).setup().get();
        // its own pattern: no upper case needed
        submit(change, R.id.newpassword, R.id.confirmpassword, R.id.submitchangepassword, "newpass@7", "newpass@7");
        // Success finishes the screen, and server user 1 now holds the new password.
        until(change::isFinishing);
        assertEquals("newpass@7", server.user(1).password);
        assertEquals("Change password successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasscodeFailuresCloseTheDialogWithAMessage() {
        Activity change = Robolectric.buildActivity(ChangePasscode.class).setup().get();
        // Each row holds the HTTP code, the body status and the expected toast. A 200 reply with a
        // non-success status shows the body's "Not accepted"; 403 and 502 show the generic text.
        String[][] replies = {{"200", "401", "Not accepted"}, {"403", "403", "Something went wrong in change password"},
                {"502", "502", "Something went wrong in change password"}};
        for (String[] r : replies) {
            serve("changePass", Integer.parseInt(r[0]), r[1], "Not accepted");
            ShadowToast.reset();
            submit(change, R.id.newpassword, R.id.confirmpassword, R.id.submitchangepassword, "newpass@7", "newpass@7");
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(change.isFinishing());
    }

    @Test
    public void changePasscodeRefusesMismatchShortAndWeakPasswords() {
        Activity change = Robolectric.buildActivity(ChangePasscode.class).setup().get();
        int n = R.id.newpassword, c = R.id.confirmpassword, s = R.id.submitchangepassword;

        // A mismatch is toasted; "np@7" is only four characters.
        submit(change, n, c, s, "newpass@7", "newpass@8");
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());
        assertEquals("New password Length Must Be 6", submit(change, n, c, s, "np@7", "np@7"));
        String weak = "password contains a combination of letter and number and symbol.";
        assertEquals(weak, submit(change, n, c, s, "newpass77", "newpass77"));   // no symbol
        assertEquals(weak, submit(change, n, c, s, "NEWPASS@7", "NEWPASS@7"));   // no lower case
        settle();
        // After settle, none of the refused submits has reached changePass, and the stored
        // password is unchanged.
        assertFalse(server.requests().contains("changePass"));
        assertFalse(change.isFinishing());
        assertEquals("asha1234", server.user(1).password);
    }
}
