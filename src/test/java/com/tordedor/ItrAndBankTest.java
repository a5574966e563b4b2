/*
 * Robolectric tests for the ITR and bank account parts of MainActivity's settings page and for the
 * Itrdetail and AddBank screens they open, run against ServerTest's server. Most tests reach the
 * rows through settingsRow, then wait for RecyclerView children before reading them. Edits happen
 * in sub-screens built separately from the intent MainActivity started, and the list is then
 * refreshed by pausing and resuming the same controller. The Listget singleton's bank name list is
 * shared state: tests that build AddBank first wait until MainActivity's loading fills it, or set
 * it empty themselves.
 */
package com.tordedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tordedor.AdapterClasses.ItrCustomAdapter;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.Response.GetList.ItrResponse;
import com.tordedor.SubActivity.AddBank;
import com.tordedor.SubActivity.Itrdetail;
import com.tordedor.SupportClass.Singletonclass.Listget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ItrAndBankTest extends ServerTest {

    /**
     * Builds a new service on each call; the tests use it to seed the server through the same
     * endpoints the app calls.
     */
    private static RetrofitMaps api() {
        return RetrofitClient.getClient("").create(RetrofitMaps.class);
    }

    /** MainActivity on the SETTINGS tab with one of its rows tapped. */
    private ActivityController<MainActivity> settingsRow(int row) {
        // setup runs the activity up to resumed before the pager is moved.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.viewpager)).setCurrentItem(4);
        // Idles after the page change so the settings views are in place to take the click, and
        // again afterwards so the work posted by the click runs before the caller looks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.get().findViewById(row).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns the controller rather than the activity, so callers can pause and resume it to
        // make the screen reload.
        return main;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void itrRowShowsTheYearsAndOpensThemAndBackReturnsToTheRows() throws Exception {
        // Seeds three amounts, 100, 200 and 300; the row must show 600, which is their sum.
        api().additr("1", "2022", "2023", "2024", "100", "200", "300").execute();
        MainActivity main = settingsRow(R.id.mysettingsitr).get();
        RecyclerView rows = main.findViewById(R.id.rcitr);
        until(() -> rows.getChildCount() == 1);
        assertEquals("600", text(rows.getChildAt(0).findViewById(R.id.itrtotal)));

        tapRow(rows, 0);
        // No wait is needed here: the start happens within the tap, so the intent is already
        // queued.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(Itrdetail.class.getName(), detail.getComponent().getClassName());
        // The extras carry the first amount as the previous year and the third as the next year.
        assertEquals("100", detail.getStringExtra("priviousyearamount"));
        assertEquals("300", detail.getStringExtra("nextyearamount"));
        assertEquals("600", detail.getStringExtra("totalamount"));

        // Back from the ITR list must return to the settings rows and leave the activity running.
        main.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mysettingsrows).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void itrRowsShowTheirOwnYearsAndAShortRecordOpensAnEmptyDetail() {
        // Builds two records with three years each. The second starts at 2024, so binding position
        // 1 must show 2024 and 2026, which are its own first and third years and not the first
        // record's.
        List<ItrResponse> records = new ArrayList<>();
        for (int first : new int[] {2021, 2024}) {
            records.add(new Gson().fromJson("{\"itr_calculate\":6,\"itr_info\":[{\"year\":\"" + first
                    + "\"},{\"year\":\"" + (first + 1) + "\"},{\"year\":\"" + (first + 2) + "\"}]}", ItrResponse.class));
        }
        // Drives the adapter directly with no RecyclerView; the FrameLayout only serves as the
        // parent for inflation.
        ItrCustomAdapter adapter = new ItrCustomAdapter(RuntimeEnvironment.getApplication(), records);
        ItrCustomAdapter.MyViewHolder second = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(second, 1);
        assertEquals("2024", text(second.itemView.findViewById(R.id.itrpriviousyear)));
        assertEquals("2026", text(second.itemView.findViewById(R.id.itrnextyear)));

        // Stores a single year straight into the server's per-user list, so the record has fewer
        // than the three years a full one has.
        JsonObject year = new JsonObject();
        year.addProperty("id", 1);
        year.addProperty("year", "2024");
        year.addProperty("amount", "500");
        server.user(1).itr.add(year);
        MainActivity main = settingsRow(R.id.mysettingsitr).get();
        RecyclerView rows = main.findViewById(R.id.rcitr);
        until(() -> rows.getChildCount() == 1);
        tapRow(rows, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(Itrdetail.class.getName(), detail.getComponent().getClassName());
        // A record this short opens the detail with no extras at all.
        assertNull(detail.getExtras());
    }

    @Test
    public void itrLoadingDialogClosesWhenTheServerRefusesTheList() {
        // Each row holds the HTTP status, the reply code, the reply message and the expected
        // toast. A 200 carrying code 201 shows the server's own message, while a 502 shows the
        // screen's fixed text.
        String[][] replies = {{"200", "201", "No ITR for this user", "No ITR for this user"},
                {"502", "502", "Bad gateway", "Something went wrong in get ITR data"}};
        for (String[] reply : replies) {
            serve("getlist", Integer.parseInt(reply[0]), reply[1], reply[2]);
            settingsRow(R.id.mysettingsitr);
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(reply[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void bankScreenOpensOnTheCachedAccountsThatItsOwnReloadKeepsFresh() throws Exception {
        api().Addbankdetails(2, "12345678", 5000, "SAVING", 1, null).execute();
        ActivityController<MainActivity> controller = settingsRow(R.id.mysettingsbank);
        MainActivity main = controller.get();
        RecyclerView rows = main.findViewById(R.id.rcbankac);
        until(() -> rows.getChildCount() == 1);
        // Lets every earlier list reply arrive first, so a late answer cannot overwrite the
        // two-row result that follows.
        settle();                                   // every list load has been answered
        api().Addbankdetails(3, "87654321", 700, "CURRENT", 1, null).execute();
        // Set by hand so that resuming takes the same reload path it takes after AddBank saves.
        MainActivity.submitvalue = "addbank";       // as AddBank leaves it after a save
        controller.pause().resume();
        until(() -> rows.getChildCount() == 2);

        main.onBackPressed();
        // Every list request fails from here on, so the two rows seen after reopening can only
        // come from the accounts already loaded earlier.
        serve("getlist", 500, "500", "Server error");  // from now on only the cache can fill the list
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.mysettingsbank).performClick();
        settle();
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rcbankac)).getChildCount());
    }

    @Test
    public void emptyItrOpensAnEmptyDetailThatSumsAndSubmits() {
        MainActivity main = settingsRow(R.id.mysettingsitr).get();
        View empty = main.findViewById(R.id.nulllayoutitr);
        until(() -> empty.getVisibility() == View.VISIBLE);
        // A tap on the empty layout opens the detail with no record to edit.
        empty.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();

        Itrdetail detail = Robolectric.buildActivity(Itrdetail.class, open).setup().get();
        ((EditText) detail.findViewById(R.id.curruntyearsetamount)).setText("100");
        ((EditText) detail.findViewById(R.id.priviousyearsetamount)).setText("200");
        ((EditText) detail.findViewById(R.id.nextyearsetamount)).setText("301");
        // The total follows the three fields as they are typed: 100 + 200 + 301 = 601.
        assertEquals("601", text(detail.findViewById(R.id.totalsetamount)));
        assertEquals("2000", text(detail.findViewById(R.id.lumsumsetamount)));
        detail.findViewById(R.id.submititrdetail).performClick();
        // Submitting finishes the screen once the server has answered.
        until(detail::isFinishing);

        List<JsonObject> years = server.user(1).itr;
        // The store keeps the previous-year amount first and the next-year amount third.
        assertEquals("200", years.get(0).get("amount").getAsString());
        assertEquals("301", years.get(2).get("amount").getAsString());
    }

    @Test
    public void bankRowOpensTheAccountWhichIsEditedThenDeletedAndTheListReloads() throws Exception {
        api().Addbankdetails(2, "12345678", 5000, "SAVING", 1, null).execute();
        ActivityController<MainActivity> controller = settingsRow(R.id.mysettingsbank);
        MainActivity main = controller.get();
        RecyclerView rows = main.findViewById(R.id.rcbankac);
        until(() -> rows.getChildCount() == 1);
        assertEquals("HDFC BANK", text(rows.getChildAt(0).findViewById(R.id.banknameaccount)));
        assertEquals("SAVING", text(rows.getChildAt(0).findViewById(R.id.accounttype)));

        tapRow(rows, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The extra named bank_Id carries the bank's display name, not a numeric id.
        assertEquals("HDFC BANK", open.getStringExtra("bank_Id"));
        AddBank edit = Robolectric.buildActivity(AddBank.class, open).setup().get();
        // The four-digit field is filled from the first four digits of the stored account number.
        assertEquals("1234", text(edit.findViewById(R.id.cardnum1banksubact)));
        ((Spinner) edit.findViewById(R.id.acctypebanksubact)).setSelection(2);
        // Idles so the spinner's selection callback runs before the submit reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        edit.findViewById(R.id.submitcardsub).performClick();
        until(edit::isFinishing);
        // Resuming makes the list reload, so the edited type must appear on the one remaining row.
        controller.pause().resume();
        until(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0).findViewById(R.id.accounttype)).equals("CURRENT"));

        // A second screen is built from the same intent to delete the account. The delete button
        // opens a confirmation dialog, and its yes button sends the request.
        AddBank delete = Robolectric.buildActivity(AddBank.class, open).setup().get();
        delete.findViewById(R.id.deletedatabank).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesdelete).performClick();
        until(delete::isFinishing);
        assertTrue(server.user(1).bank.isEmpty());
        controller.pause().resume();
        // Once the reload finds no accounts, the empty layout is shown.
        until(() -> main.findViewById(R.id.nulllayoutbank).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addRowOpensAnEmptyAddBankThatAddsAnAccount() {
        ActivityController<MainActivity> controller = settingsRow(R.id.mysettingsbank);
        // Waits for MainActivity's loading to fill the bank names, so AddBank has choices for its
        // spinner.
        until(() -> !Listget.getInstance().getBanknamelist().isEmpty());
        controller.get().findViewById(R.id.addbankac).performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();

        AddBank add = Robolectric.buildActivity(AddBank.class, open).setup().get();
        ((Spinner) add.findViewById(R.id.banknamebanksubact)).setSelection(6);
        ((Spinner) add.findViewById(R.id.acctypebanksubact)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.otherbank)).setText("Co-op Bank");
        ((EditText) add.findViewById(R.id.amountbanksub)).setText("2500");
        ((EditText) add.findViewById(R.id.cardnum1banksubact)).setText("9876");
        add.findViewById(R.id.submitcardsub).performClick();
        until(add::isFinishing);

        controller.pause().resume();
        RecyclerView rows = controller.get().findViewById(R.id.rcbankac);
        until(() -> rows.getChildCount() == 1);
        assertEquals("OTHER (Co-op Bank)", text(rows.getChildAt(0).findViewById(R.id.banknameaccount)));
    }

    @Test
    public void addBankAndItrRefuseIncompleteFormsBeforeAnyRequest() {
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> !Listget.getInstance().getBanknamelist().isEmpty());
        AddBank add = Robolectric.buildActivity(AddBank.class).setup().get();
        add.findViewById(R.id.submitcardsub).performClick();
        // The first check to fail on a blank form is the missing bank.
        assertEquals("Select Bank", ShadowToast.getTextOfLatestToast());

        ((Spinner) add.findViewById(R.id.banknamebanksubact)).setSelection(1);
        ((Spinner) add.findViewById(R.id.acctypebanksubact)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        add.findViewById(R.id.submitcardsub).performClick();
        EditText amount = add.findViewById(R.id.amountbanksub);
        assertEquals("Enter amount", amount.getError().toString());

        amount.setText("100");
        EditText digits = add.findViewById(R.id.cardnum1banksubact);
        // Three digits are too few and give the four-digit error.
        digits.setText("123");
        add.findViewById(R.id.submitcardsub).performClick();
        assertEquals("Enter 4 Digit", digits.getError().toString());

        // An ITR screen opened with no intent and submitted empty reports the first amount field.
        Itrdetail itr = Robolectric.buildActivity(Itrdetail.class).setup().get();
        itr.findViewById(R.id.submititrdetail).performClick();
        assertEquals("Enter Last 1st Year Amount",
                ((EditText) itr.findViewById(R.id.curruntyearsetamount)).getError().toString());

        // Runs any queued work, so a request sent late would still show up in the log before the
        // checks.
        settle();
        assertFalse(server.requests().contains("insertBank"));
        assertFalse(server.requests().contains("itr"));
    }

    @Test
    public void itrAndBankRequestsThatFailCloseTheDialogWithAMessage() {
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> !Listget.getInstance().getBanknamelist().isEmpty());
        // Indexed by step, so the entries follow the order ITR submit, bank add, edit, delete.
        String[] otherwise = {"Something went wrong in Submit", "Something went wrong in add new bank data",
                "Something went wrong in edit bank data", "Something went wrong in delete bank data"};
        // The same extras a bank row sends, so steps 2 and 3 open an existing account instead of
        // an empty form.
        Intent stored = new Intent(RuntimeEnvironment.getApplication(), AddBank.class)
                .putExtra("id", "7").putExtra("bank_Id", "HDFC BANK").putExtra("account_no", "12345678")
                .putExtra("totalAmount", "5000").putExtra("account_type", "SAVING");
        // With HTTP 200 and a reply code of 400 the toast must be the server's message. With 403
        // each screen shows its own fixed text.
        for (int http : new int[] {200, 403}) {
            for (String endpoint : new String[] {"itr", "insertBank", "action"}) serve(endpoint, http, "400", "Refused");
            for (int step = 0; step < 4; step++) {                 // ITR submit, bank add, edit, delete
                // Step 1 uses no intent and gets an empty form; steps 2 and 3 use the stored
                // account.
                android.app.Activity screen = step == 0 ? Robolectric.buildActivity(Itrdetail.class).setup().get()
                        : Robolectric.buildActivity(AddBank.class, step == 1 ? null : stored).setup().get();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                if (step == 0) {
                    for (int id : new int[] {R.id.curruntyearsetamount, R.id.priviousyearsetamount, R.id.nextyearsetamount}) {
                        ((EditText) screen.findViewById(id)).setText("100");
                    }
                    screen.findViewById(R.id.submititrdetail).performClick();
                } else if (step == 1) {
                    ((Spinner) screen.findViewById(R.id.banknamebanksubact)).setSelection(2);
                    ((Spinner) screen.findViewById(R.id.acctypebanksubact)).setSelection(1);
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    ((EditText) screen.findViewById(R.id.amountbanksub)).setText("2500");
                    ((EditText) screen.findViewById(R.id.cardnum1banksubact)).setText("9876");
                    screen.findViewById(R.id.submitcardsub).performClick();
                } else if (step == 2) {
                    // The edit step submits the account unchanged, as loaded from the extras.
                    screen.findViewById(R.id.submitcardsub).performClick();
                } else {
                    screen.findViewById(R.id.deletedatabank).performClick();
                    ShadowDialog.getLatestDialog().findViewById(R.id.yesdelete).performClick();
                }
                // Taken after the click, so it is the progress dialog; in the delete step it is
                // the one shown after the confirmation.
                Dialog progress = ShadowDialog.getLatestDialog();
                until(() -> !progress.isShowing());
                assertEquals(http == 200 ? "Refused" : otherwise[step], ShadowToast.getTextOfLatestToast());
                // A failed request must leave the screen open so the form can be sent again.
                assertFalse(screen.isFinishing());
            }
        }
    }

    @Test
    public void addBankWithEmptyListsIsRefusedAndATapThatDropsFocusIsHarmless() {
        // Empty lists are set before AddBank is built, so both spinners have no choices.
        Listget.getInstance().setBanknamelist(new ArrayList<>());
        Listget.getInstance().setBankacounttypelist(new ArrayList<>());
        AddBank add = Robolectric.buildActivity(AddBank.class).setup().get();
        ((EditText) add.findViewById(R.id.amountbanksub)).setText("2500");
        ((EditText) add.findViewById(R.id.cardnum1banksubact)).setText("9876");
        add.findViewById(R.id.submitcardsub).performClick();
        assertEquals("Select Bank", ShadowToast.getTextOfLatestToast());

        // Taps that drop focus from the amount fields, on both screens, must cause no error.
        tapLosingFocus(add, R.id.amountbanksub);
        tapLosingFocus(Robolectric.buildActivity(Itrdetail.class).setup().get(), R.id.curruntyearsetamount);
    }
}
