/*
 * Exercises the POLICY and CARDS tabs with their Addinsurance and AddCard screens. Tests cover a
 * full add, edit and delete cycle, local refusals for missing choices or amounts, and refused or
 * failed replies that must close the dialogs and keep the screen open. A main screen is opened
 * before each test and held through its controller. leaveFor moves it to the background while a
 * sub-screen is in front, and backToMain brings it back; after that return the tab's list is
 * expected to show the change. Helpers shared with MainTabsTest are imported statically.
 */
package com.tordedor;

import static com.tordedor.MainTabsTest.clickTab;
import static com.tordedor.MainTabsTest.follow;
import static com.tordedor.MainTabsTest.text;
import static com.tordedor.MainTabsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.tordedor.SubActivity.AddCard;
import com.tordedor.SubActivity.Addinsurance;
import com.tordedor.SupportClass.Singletonclass.Listget;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The POLICY and CARDS tabs with their add/edit/delete screens, and their refusals. */
public class PolicyCardsTest extends ServerTest {
    /**
     * Kept so the tests can drive the main screen's lifecycle by hand; main is the same activity.
     */
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    @Before
    public void openMain() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        // Every test starts after Listget's bank-name list has arrived from the server.
        until(() -> !Listget.getInstance().getBanknamelist().isEmpty());
    }

    @Test
    public void policyIsAddedEditedAndDeletedFromThePolicyTab() {
        // Tab 1 is POLICY; user 1 has no policies, so the empty layout shows.
        clickTab(main, 1);
        View empty = main.findViewById(R.id.nulllayoutinsurance);
        until(() -> empty.getVisibility() == View.VISIBLE);
        RecyclerView rows = main.findViewById(R.id.rcinsrance);

        main.findViewById(R.id.adduser).performClick();
        Addinsurance add = leaveFor(Addinsurance.class);
        // Positions index the drop-downs; leaving the first entry is refused with "Select
        // Company", so a real choice starts at 1.
        pick(add, R.id.companynameinssubact, 1);                    // LIC
        pick(add, R.id.insurancetypeinssubact, 1);                  // LIFE INSURANCE
        type(add, R.id.amountinsurancesubact, "500000");
        type(add, R.id.policynuminsurancesubact1, "4455");
        type(add, R.id.premiumamountinsurancesubact, "12000");
        add.findViewById(R.id.submitaddnewins).performClick();
        until(add::isFinishing);
        assertEquals("Add new insrance data sucessfully", ShadowToast.getTextOfLatestToast());
        backToMain();
        // Waits on the name as well as the count, so the checks read the reloaded row.
        until(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.insname).equals("LIC"));
        assertEquals("LIFE INSURANCE", text(rows.getChildAt(0), R.id.ins));
        assertEquals("₹ 500000", text(rows.getChildAt(0), R.id.insamount));

        tapRow(rows, 0);
        Addinsurance edit = leaveFor(Addinsurance.class);
        // The edit screen opens filled from the tapped row.
        assertEquals("LIC", selected(edit, R.id.companynameinssubact));
        assertEquals("LIFE INSURANCE", selected(edit, R.id.insurancetypeinssubact));
        assertEquals("500000", text(edit, R.id.amountinsurancesubact));
        assertEquals("4455", text(edit, R.id.policynuminsurancesubact1));
        assertEquals("12000", text(edit, R.id.premiumamountinsurancesubact));
        pick(edit, R.id.companynameinssubact, 5);                   // OTHER: its name is typed
        // Choosing OTHER shows the otherins field; the list then shows the typed name as "OTHER
        // (name)".
        assertEquals(View.VISIBLE, edit.findViewById(R.id.otherins).getVisibility());
        type(edit, R.id.otherins, "Bajaj Allianz");
        pick(edit, R.id.insurancetypeinssubact, 2);                 // HEALTH INSURANCE
        type(edit, R.id.amountinsurancesubact, "750000");
        edit.findViewById(R.id.submitaddnewins).performClick();
        until(edit::isFinishing);
        backToMain();
        until(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.insname).startsWith("OTHER"));
        assertEquals("OTHER (Bajaj Allianz)", text(rows.getChildAt(0), R.id.insname));
        assertEquals("HEALTH INSURANCE", text(rows.getChildAt(0), R.id.ins));
        assertEquals("₹ 750000", text(rows.getChildAt(0), R.id.insamount));

        tapRow(rows, 0);
        Addinsurance delete = leaveFor(Addinsurance.class);
        // Delete asks for confirmation in a dialog. Its yes button sends the delete and finishes
        // the screen, and afterwards the server's policy list for user 1 is empty.
        delete.findViewById(R.id.deletedatains).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesdelete).performClick();
        until(delete::isFinishing);
        backToMain();
        until(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(server.user(1).insurance.isEmpty());
    }

    @Test
    public void cardIsAddedEditedAndDeletedFromTheCardsTab() {
        // Tab 3 is CARDS.
        clickTab(main, 3);
        View empty = main.findViewById(R.id.nulllayoutcard);
        until(() -> empty.getVisibility() == View.VISIBLE);
        RecyclerView rows = main.findViewById(R.id.rccards);

        main.findViewById(R.id.adduser).performClick();
        AddCard add = leaveFor(AddCard.class);
        pick(add, R.id.selectbankcardsubact, 2);                    // HDFC BANK
        pick(add, R.id.selectcardtypecardsubact, 1);                // CREDIT
        type(add, R.id.amountcardsubact, "80000");
        type(add, R.id.cardnum1cardsubact, "4111");
        type(add, R.id.subcategorycardsubact, "Platinum");
        add.findViewById(R.id.submitcardsubact).performClick();
        until(add::isFinishing);
        assertEquals("Add new card data sucessfully", ShadowToast.getTextOfLatestToast());
        backToMain();
        until(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.bankname).equals("HDFC BANK"));
        assertEquals("CREDIT", text(rows.getChildAt(0), R.id.cardtype));

        tapRow(rows, 0);
        AddCard edit = leaveFor(AddCard.class);
        assertEquals("HDFC BANK", selected(edit, R.id.selectbankcardsubact));
        assertEquals("CREDIT", selected(edit, R.id.selectcardtypecardsubact));
        assertEquals("80000", text(edit, R.id.amountcardsubact));
        assertEquals("4111", text(edit, R.id.cardnum1cardsubact));
        assertEquals("Platinum", text(edit, R.id.subcategorycardsubact));
        pick(edit, R.id.selectbankcardsubact, 6);                   // OTHER: its name is typed
        // As on the policy screen, the typed bank name appears in the list as "OTHER (Kotak)".
        assertEquals(View.VISIBLE, edit.findViewById(R.id.othercard).getVisibility());
        type(edit, R.id.othercard, "Kotak");
        pick(edit, R.id.selectcardtypecardsubact, 2);               // DEBIT
        edit.findViewById(R.id.submitcardsubact).performClick();
        until(edit::isFinishing);
        backToMain();
        until(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.bankname).equals("OTHER (Kotak)"));
        assertEquals("DEBIT", text(rows.getChildAt(0), R.id.cardtype));

        tapRow(rows, 0);
        AddCard delete = leaveFor(AddCard.class);
        delete.findViewById(R.id.deletedatacard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesdelete).performClick();
        until(delete::isFinishing);
        backToMain();
        until(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(server.user(1).card.isEmpty());
    }

    @Test
    public void policyAndCardWithNothingSelectedOrNoAmountAreRefused() {
        clickTab(main, 1);
        main.findViewById(R.id.adduser).performClick();
        Addinsurance policy = leaveFor(Addinsurance.class);
        policy.findViewById(R.id.submitaddnewins).performClick();
        // With no company chosen, the toast comes before any amount check. Once both drop-downs
        // are set, the empty amount gets a field error instead.
        assertEquals("Select Company", ShadowToast.getTextOfLatestToast());
        pick(policy, R.id.companynameinssubact, 1);
        pick(policy, R.id.insurancetypeinssubact, 1);
        type(policy, R.id.policynuminsurancesubact1, "4455");
        type(policy, R.id.premiumamountinsurancesubact, "12000");
        policy.findViewById(R.id.submitaddnewins).performClick();
        assertEquals("Enter amount", error(policy, R.id.amountinsurancesubact));
        // Nothing was saved, so the screen is closed by hand before the main screen returns for
        // the cards round.
        policy.finish();
        backToMain();

        clickTab(main, 3);
        main.findViewById(R.id.adduser).performClick();
        AddCard card = leaveFor(AddCard.class);
        card.findViewById(R.id.submitcardsubact).performClick();
        assertEquals("Select Bank", ShadowToast.getTextOfLatestToast());
        pick(card, R.id.selectbankcardsubact, 2);
        pick(card, R.id.selectcardtypecardsubact, 1);
        type(card, R.id.cardnum1cardsubact, "4111");
        type(card, R.id.subcategorycardsubact, "Platinum");
        card.findViewById(R.id.submitcardsubact).performClick();
        assertEquals("Enter amount", error(card, R.id.amountcardsubact));

        settle();
        // None of the refused forms reached the insert requests.
        assertFalse(server.requests().contains("insertInsurance"));
        assertFalse(server.requests().contains("insertCard"));
    }

    @Test
    public void cardAddEditAndDeleteThatFailCloseTheDialogsWithAMessage() {
        String[] otherwise = {"Something went wrong in add new card data", "Something went wrong in edit card data",
                "Something went wrong delete card data"};
        // The extras describe a stored card with id "7". Steps 1 and 2 build the screen from them,
        // so it opens in edit mode with delete available.
        Intent stored = new Intent(RuntimeEnvironment.getApplication(), AddCard.class)
                .putExtra("id", "7").putExtra("bank_Id", "HDFC BANK").putExtra("card_No", "4111")
                .putExtra("totalAmount", "80000").putExtra("cardType", "CREDIT").putExtra("category", "Platinum");
        // Each step is tried with HTTP 200 and body status "400", which toasts the body's message,
        // and with HTTP 403, which toasts that step's generic text from otherwise.
        for (int http : new int[] {200, 403}) {
            serve("insertCard", http, "400", "Card refused");
            // Both request names get the same refusal, so whichever one a step calls is refused.
            serve("action", http, "400", "Card refused");
            for (int step = 0; step < 3; step++) {                 // add, edit, delete
                // A null intent for step 0 opens an empty add screen.
                AddCard screen = Robolectric.buildActivity(AddCard.class, step == 0 ? null : stored).setup().get();
                // Runs work posted to the main looper during setup before the form is touched.
                shadowOf(Looper.getMainLooper()).idle();
                if (step == 0) {
                    pick(screen, R.id.selectbankcardsubact, 2);
                    pick(screen, R.id.selectcardtypecardsubact, 1);
                    type(screen, R.id.amountcardsubact, "80000");
                    type(screen, R.id.cardnum1cardsubact, "4111");
                    type(screen, R.id.subcategorycardsubact, "Platinum");
                }
                // Steps 0 and 1 pass the submit id; step 2 passes 0, so the helper takes the
                // delete path with its confirmation.
                Dialog confirm = submitOrDelete(screen, step < 2 ? R.id.submitcardsubact : 0, R.id.deletedatacard);
                assertEquals(http == 200 ? "Card refused" : otherwise[step], ShadowToast.getTextOfLatestToast());
                // For delete, the confirmation must also be closed; for add and edit, confirm is
                // null and this check always holds.
                assertFalse(confirm != null && confirm.isShowing());
                assertFalse(screen.isFinishing());
            }
        }
    }

    @Test
    public void policyAddEditAndDeleteThatFailCloseTheDialogsAndEditCanBeRetried() {
        String[] otherwise = {"Something went wrong add new insurance data", "Something went wrong in edit insurance data",
                "Something went wrong in delete insurance data"};
        Intent stored = new Intent(RuntimeEnvironment.getApplication(), Addinsurance.class)
                .putExtra("id", "7").putExtra("company_id", "LIC").putExtra("policyType_id", "LIFE INSURANCE")
                .putExtra("totalAmount", "500000").putExtra("policyNumber", "4455").putExtra("premiumamount", "12000");
        for (int http : new int[] {200, 403}) {
            serve("insertInsurance", http, "400", "Policy refused");
            serve("action", http, "400", "Policy refused");
            for (int step = 0; step < 3; step++) {                 // add, edit, delete
                // Same three steps as the card test, built from the stored policy extras for edit
                // and delete.
                Addinsurance screen = Robolectric.buildActivity(Addinsurance.class, step == 0 ? null : stored).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                if (step == 0) {
                    pick(screen, R.id.companynameinssubact, 1);
                    pick(screen, R.id.insurancetypeinssubact, 1);
                    type(screen, R.id.amountinsurancesubact, "500000");
                    type(screen, R.id.policynuminsurancesubact1, "4455");
                    type(screen, R.id.premiumamountinsurancesubact, "12000");
                }
                Dialog confirm = submitOrDelete(screen, step < 2 ? R.id.submitaddnewins : 0, R.id.deletedatains);
                assertEquals(http == 200 ? "Policy refused" : otherwise[step], ShadowToast.getTextOfLatestToast());
                assertFalse(confirm != null && confirm.isShowing());
                assertFalse(screen.isFinishing());
                if (step == 1) {                                    // the failed edit is sent again without an amount
                    type(screen, R.id.amountinsurancesubact, "");
                    screen.findViewById(R.id.submitaddnewins).performClick();
                    // A retried edit is still checked locally: the empty amount is refused before
                    // any request.
                    assertEquals("Enter amount", error(screen, R.id.amountinsurancesubact));
                }
            }
        }
    }

    @Test
    public void cardAndPolicyWithEmptyListsAreRefusedAndATapThatDropsFocusIsHarmless() {
        // settle lets the main screen's loads finish first, so their replies cannot refill the
        // lists cleared below.
        settle();
        Listget cache = Listget.getInstance();
        // Empties all four Listget lists, leaving the drop-downs nothing to choose. Both screens
        // then refuse at their first check even with every text field filled.
        cache.setBanknamelist(new ArrayList<>());
        cache.setCardtypelist(new ArrayList<>());
        cache.setCompanydata(new ArrayList<>());
        cache.setInssrancedata(new ArrayList<>());
        AddCard card = Robolectric.buildActivity(AddCard.class).setup().get();
        type(card, R.id.amountcardsubact, "80000");
        type(card, R.id.cardnum1cardsubact, "4111");
        type(card, R.id.subcategorycardsubact, "Platinum");
        card.findViewById(R.id.submitcardsubact).performClick();
        assertEquals("Select Bank", ShadowToast.getTextOfLatestToast());
        Addinsurance policy = Robolectric.buildActivity(Addinsurance.class).setup().get();
        type(policy, R.id.amountinsurancesubact, "500000");
        type(policy, R.id.policynuminsurancesubact1, "4455");
        type(policy, R.id.premiumamountinsurancesubact, "12000");
        policy.findViewById(R.id.submitaddnewins).performClick();
        assertEquals("Select Company", ShadowToast.getTextOfLatestToast());

        // Both screens must survive ServerTest's tapLosingFocus on their amount fields.
        tapLosingFocus(card, R.id.amountcardsubact);
        tapLosingFocus(policy, R.id.amountinsurancesubact);
    }

    // ---- helpers ----

    /** The main screen goes to the background while the screen it started is in front. */
    private <T extends Activity> T leaveFor(Class<T> type) {
        // Consumes the intent main started, then pauses and stops main as if the new screen had
        // come to the front.
        T next = follow(main, type);
        mainScreen.pause().stop();
        return next;
    }

    /** The front screen has closed: the main screen comes back (onRestart, onStart, onResume). */
    private void backToMain() {
        mainScreen.restart().resume();
    }

    /** A user's choice in a drop-down; its listener runs on the next layout. */
    private static void pick(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String selected(Activity screen, int spinner) {
        // getSelectedItem returns null with no selection, which would make toString throw; it is
        // read here only on screens with a choice set.
        return ((Spinner) screen.findViewById(spinner)).getSelectedItem().toString();
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // Null when the field has no error, matching how PasswordTest.submit reports it.
        return error == null ? null : error.toString();
    }

    /**
     * Taps submit, or (with no submit) delete and then yes in its confirmation, and waits for the
     * progress dialog to close; returns the confirmation, or null.
     */
    private static Dialog submitOrDelete(Activity screen, int submit, int delete) {
        Dialog confirm = null;
        if (submit != 0) {
            screen.findViewById(submit).performClick();
        } else {
            screen.findViewById(delete).performClick();
            // Right after the delete click the latest dialog is the confirmation; its yes button
            // must be clicked before a progress dialog appears.
            confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.yesdelete).performClick();
        }
        // After either click the latest dialog is taken as the progress dialog. It is captured
        // before the wait, so the wait keeps watching that dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        return confirm;
    }
}
