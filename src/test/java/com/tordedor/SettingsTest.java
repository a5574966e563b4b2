package com.tordedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordedor.LoginWork.Termsandconditionpage;
import com.tordedor.SettingSubActivitys.ChangePasscode;
import com.tordedor.SettingSubActivitys.EmergencyContactList;
import com.tordedor.SettingSubActivitys.Feedbackact;
import com.tordedor.SettingSubActivitys.HELP;
import com.tordedor.SettingSubActivitys.ProfessionalAct;
import com.tordedor.SettingSubActivitys.PromocodeAct;
import com.tordedor.SettingSubActivitys.Userhistory;
import com.tordedor.SupportClass.Singletonclass.Listget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SETTINGS tab and its screens: feedback, help, profession, MBC code, terms. */
public class SettingsTest extends ServerTest {

    /** MainActivity with the SETTINGS tab selected. */
    private MainActivity settingsTab() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.simpleTabLayout)).getTabAt(4).select();
        // The history row appearing is the sign that the settings content has been inflated;
        // tapping any row before that would find a null view.
        until(() -> main.findViewById(R.id.mysettingshistory) != null);
        return main;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reports the activity
     * started by the latest tap and not an earlier one.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The screen is built with no intent, so it gets no extras from a calling screen.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * performClick only runs the view's click listener; list rows react to touch events and need
     * tapRow instead.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * For each {HTTP code, body status, toast}: the endpoint answers so (message "Not accepted"),
     * submit sends the form again, and the progress dialog must close with that toast.
     */
    private void failuresCloseTheDialog(String endpoint, Runnable submit, String[][] replies) {
        // Each row is {HTTP code, body status, expected toast}, and serve() replaces the previous
        // reply for the endpoint. For example, {"200","409","Not accepted"} expects the server's
        // own message to be toasted, while {"403","403",...} expects the screen's fixed text.
        for (String[] r : replies) {
            serve(endpoint, Integer.parseInt(r[0]), r[1], "Not accepted");
            // Clearing toasts ensures the checked toast comes from this round and not an earlier
            // one.
            ShadowToast.reset();
            submit.run();
            // The same screen is reused across rounds, so each submit must open a new progress
            // dialog and close it again.
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The assertion message holds the HTTP code and body status, which identifies the row
            // that failed.
            assertEquals(r[0] + " " + r[1], r[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        MainActivity main = settingsTab();
        int[] rows = {R.id.mysettingshistory, R.id.mysettingsemergency, R.id.mysettingschangepassword,
                R.id.mysettingsfeedback, R.id.mysettingshelp, R.id.mysettingsprofession, R.id.mysettingsmbc,
                R.id.mysettingsterms};
        Class<?>[] screens = {Userhistory.class, EmergencyContactList.class, ChangePasscode.class,
                Feedbackact.class, HELP.class, ProfessionalAct.class, PromocodeAct.class,
                Termsandconditionpage.class};
        // rows and screens are parallel arrays, so the i-th row must start the i-th class with the
        // enter animation.
        for (int i = 0; i < rows.length; i++) {
            tap(main, rows[i]);
            assertEquals(screens[i].getName(), started(main));
            assertEquals(R.xml.enter, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        }
    }

    @Test
    public void feedbackIsThankedOnceThenAlreadyGiven() {
        for (int round = 0; round < 2; round++) {
            Feedbackact feedback = open(Feedbackact.class);
            ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4f);
            type(feedback, R.id.feedbackdiscription, "Very useful app for my policies");
            tap(feedback, R.id.submitfeedback);
            View thanks = feedback.findViewById(R.id.aftersubmitlayout);
            if (round == 0) {
                until(() -> thanks.getVisibility() == View.VISIBLE);
                assertEquals(View.GONE, feedback.findViewById(R.id.submitlayout).getVisibility());
            } else {
                until(() -> "feedback already given.".equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(View.GONE, thanks.getVisibility());
            }
        }
        JsonObject stored = server.user(1).feedback;
        // The float rating 4f is sent as its text form "4.0".
        assertEquals("4.0", stored.get("ratting").getAsString());
        assertEquals("Very useful app for my policies", stored.get("description").getAsString());
    }

    @Test
    public void feedbackFailuresCloseTheDialogWithAMessage() {
        Feedbackact feedback = open(Feedbackact.class);
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4f);
        type(feedback, R.id.feedbackdiscription, "Very useful app for my policies");
        // An HTTP 200 reply whose body status is 409 shows the server's message, and 403 or 502
        // show the screen's generic text.
        failuresCloseTheDialog("feedback", () -> tap(feedback, R.id.submitfeedback), new String[][] {
                {"200", "409", "Not accepted"}, {"403", "403", "Something went wrong in feedback"},
                {"502", "502", "Something went wrong in feedback"}});
        // The thank-you panel stays hidden after every failure.
        assertEquals(View.GONE, feedback.findViewById(R.id.aftersubmitlayout).getVisibility());
    }

    @Test
    public void helpSendsTheProfileContactAndShowsTheReferenceNumber() {
        MainActivity main = settingsTab();
        // The cache starts with an empty ProfileData, so the contact stays null until the profile
        // load fills it. HELP reads the contact from that cache.
        until(() -> Listget.getInstance().getProfiledata().getContact() != null);
        tap(main, R.id.mysettingshelp);
        // HELP is built from the intent that the settings row started, so it receives whatever
        // that intent carries.
        HELP help = Robolectric.buildActivity(HELP.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type(help, R.id.titlehelp, "Claim stuck");
        type(help, R.id.discriptionhelp, "My claim has been pending for a month");
        tap(help, R.id.submithelp);
        // Both conditions are needed: the help must be stored, and the result dialog's text view
        // must exist before it is read.
        until(() -> !server.user(1).helps.isEmpty() && ShadowDialog.getLatestDialog().findViewById(R.id.helpdialogtext) != null);

        JsonObject sent = server.user(1).helps.get(0);
        assertEquals("9876543210", sent.get("contact").getAsString());
        assertEquals(server.user(1).email, sent.get("email").getAsString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.helpdialogtext)).getText().toString();
        assertTrue(text, text.endsWith("Your reference no. is " + sent.get("id").getAsInt() + "."));
        // Pressing OK in the result dialog is what finishes the help screen.
        dialog.findViewById(R.id.okhelp).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpFailuresCloseTheDialogWithAMessage() {
        HELP help = open(HELP.class);
        type(help, R.id.titlehelp, "Claim stuck");
        type(help, R.id.discriptionhelp, "My claim has been pending for a month");
        failuresCloseTheDialog("help", () -> tap(help, R.id.submithelp), new String[][] {
                {"200", "409", "Not accepted"}, {"400", "400", "Something went wrong in Submit"},
                {"403", "403", "Something went wrong in Submit"}});
        // A failed submit leaves the help screen open.
        assertFalse(help.isFinishing());
    }

    @Test
    public void eachProfessionTypePostsItsOwnFields() {
        // panels, fields, texts and stored are indexed by profession type t, and each stored row
        // holds key/value pairs. For example, t=2 selects spinner position 3, shows only otherLi,
        // types "Farmer", and expects type "other" with profession_name "Farmer". For employees,
        // profession_name is "Salaried" rather than typed text.
        int[] panels = {R.id.employeeLi, R.id.selfLi, R.id.otherLi};
        int[][] fields = {{R.id.positionofemployee, R.id.employeenumber, R.id.nameoforganisationemp, R.id.sectoremp},
                {R.id.businessname, R.id.businesstype}, {R.id.jobnameother}};
        String[][] texts = {{"Manager", "E-42", "Acme", "Retail"}, {"Verma Traders", "Wholesale"}, {"Farmer"}};
        String[][] stored = {
                {"type", "employee", "profession_name", "Salaried", "position", "Manager", "employee_id", "E-42", "Organization_name", "Acme", "sector", "Retail"},
                {"type", "self", "profession_name", "Verma Traders", "profession_type", "Wholesale"},
                {"type", "other", "profession_name", "Farmer"}};
        for (int t = 0; t < 3; t++) {
            ProfessionalAct profession = open(ProfessionalAct.class);
            ((Spinner) profession.findViewById(R.id.natureofjobprofessinal)).setSelection(t + 1);
            // settle() lets the spinner's selection callback run before the panel visibility is
            // checked.
            settle();
            // Only the panel for the selected type may be visible; the other two must be gone.
            for (int p = 0; p < 3; p++) {
                assertEquals(p == t ? View.VISIBLE : View.GONE, profession.findViewById(panels[p]).getVisibility());
            }
            for (int f = 0; f < fields[t].length; f++) type(profession, fields[t][f], texts[t][f]);
            tap(profession, R.id.submitprofessional);
            // A successful post finishes the screen, so profession is read after each round and
            // holds that round's fields.
            until(profession::isFinishing);
            JsonObject sent = server.user(1).profession;
            for (int k = 0; k < stored[t].length; k += 2) {
                assertEquals(stored[t][k + 1], sent.get(stored[t][k]).getAsString());
            }
        }
    }

    @Test
    public void professionFailuresCloseTheDialogWithAMessage() {
        // One screen is reused for all three types, and only the listed fields are filled. Each
        // failure toast still reflects the reply that the served endpoint sent.
        ProfessionalAct profession = open(ProfessionalAct.class);
        int[][] fields = {{R.id.positionofemployee, R.id.employeenumber}, {R.id.businessname, R.id.businesstype}, {R.id.jobnameother}};
        for (int t = 0; t < 3; t++) {
            ((Spinner) profession.findViewById(R.id.natureofjobprofessinal)).setSelection(t + 1);
            // settle() lets the selection callback swap the panel before its fields are typed
            // into.
            settle();
            for (int id : fields[t]) type(profession, id, "Filled in");
            failuresCloseTheDialog("profession", () -> tap(profession, R.id.submitprofessional), new String[][] {
                    {"200", "409", "Not accepted"}, {"403", "403", "Something went wrong in Submit"}});
        }
        assertFalse(profession.isFinishing());
    }

    @Test
    public void mbcCodeIsSentThenShownWithoutSubmit() {
        PromocodeAct mbc = open(PromocodeAct.class);
        // The test waits for the screen's getlist request before typing. On the second open, that
        // same load fills in the saved code.
        until(() -> server.requests().contains("getlist"));
        type(mbc, R.id.couponcodeED, "MBC2024");
        tap(mbc, R.id.submitpromocode);
        until(mbc::isFinishing);
        assertEquals("MBC2024", server.user(1).referCodes.get(0));

        // On a fresh screen, the code saved above must come back through getlist into the field,
        // with submit hidden.
        PromocodeAct again = open(PromocodeAct.class);
        EditText code = again.findViewById(R.id.couponcodeED);
        until(() -> code.getText().toString().equals("MBC2024"));
        assertEquals(View.GONE, again.findViewById(R.id.submitpromocode).getVisibility());
    }

    @Test
    public void mbcCodeFailuresCloseTheDialogWithAMessage() {
        PromocodeAct mbc = open(PromocodeAct.class);
        type(mbc, R.id.couponcodeED, "MBC2024");
        // Even an HTTP 200 reply with body status 200 and this message must close the dialog with
        // the message and keep the screen open. A 404 reply shows "Server timeout".
        failuresCloseTheDialog("refer_by", () -> tap(mbc, R.id.submitpromocode), new String[][] {
                {"200", "200", "Not accepted"}, {"200", "409", "Not accepted"}, {"401", "401", "Add MBC code Error"},
                {"404", "404", "Server timeout"}, {"403", "403", "Something went wrong in Add MBC code"}});
        assertFalse(mbc.isFinishing());
    }

    @Test
    public void termsPageLoadsTheTermsAndHidesProgressWhenFinished() {
        Termsandconditionpage terms = open(Termsandconditionpage.class);
        WebView web = terms.findViewById(R.id.webviewterms);
        // The shadow WebView records the requested URL but loads nothing, so the page-finished
        // callback is invoked by hand.
        assertEquals("http://app-host.example/terms", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://app-host.example/terms");
        assertEquals(View.GONE, terms.findViewById(R.id.progressBarterms).getVisibility());
    }

    @Test
    public void termsPageOutlivesATapThatLeavesNoFocus() {
        Termsandconditionpage terms = open(Termsandconditionpage.class);
        // The tap starts on the back-press view, which is then left without focus; the screen must
        // not finish.
        tapLosingFocus(terms, R.id.backpressterms);
        assertFalse(terms.isFinishing());
    }

    @Test
    public void formsRefuseMissingInputBeforeAnyRequest() {
        Feedbackact feedback = open(Feedbackact.class);
        EditText description = feedback.findViewById(R.id.feedbackdiscription);
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(3f);
        // Even with a rating set, a description padded with spaces gets a field error.
        description.setText(" good app ");
        tap(feedback, R.id.submitfeedback);
        assertNotNull(description.getError());
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(0f);
        description.setText("Good app for policies");
        tap(feedback, R.id.submitfeedback);
        assertEquals("Please select ratings.", ShadowToast.getTextOfLatestToast());

        HELP help = open(HELP.class);
        type(help, R.id.discriptionhelp, "Something is wrong");
        tap(help, R.id.submithelp);
        assertEquals("Enter title", ((EditText) help.findViewById(R.id.titlehelp)).getError().toString());

        ProfessionalAct profession = open(ProfessionalAct.class);
        tap(profession, R.id.submitprofessional);
        assertEquals("Please select nature of job", ShadowToast.getTextOfLatestToast());
        // Each pair is a spinner position and the first required field of that type, left empty.
        int[][] firstEmpty = {{1, R.id.positionofemployee}, {2, R.id.businessname}, {3, R.id.jobnameother}};
        for (int[] c : firstEmpty) {
            ((Spinner) profession.findViewById(R.id.natureofjobprofessinal)).setSelection(c[0]);
            settle();
            tap(profession, R.id.submitprofessional);
            assertNotNull(((EditText) profession.findViewById(c[1])).getError());
        }

        PromocodeAct mbc = open(PromocodeAct.class);
        tap(mbc, R.id.submitpromocode);
        assertEquals("Enter MBC code", ((EditText) mbc.findViewById(R.id.couponcodeED)).getError().toString());

        settle();
        for (String call : new String[]{"feedback", "help", "profession", "refer_by"}) {
            assertFalse(call, server.requests().contains(call));
        }
    }
}
