/*
 * Exercises the main screen: its five tabs and the add button each one shows, the double back
 * press that exits, the home totals and the detail screen they open, the know-your-bima and TPA
 * links, and the bank-status checkbox on the CONDITIONAL tab. Tests seed data through the Retrofit
 * API or override replies with serve, open activities with Robolectric, and wait with until for
 * the asynchronous loads to reach the views. PolicyCardsTest imports the static helpers at the end
 * (clickTab, follow, type, text), so a change to them affects both classes.
 */
package com.tordedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.Fragments.Home;
import com.tordedor.Fragments.Homedetail;
import com.tordedor.Fragments.Insurance;
import com.tordedor.SettingSubActivitys.Knowurbima;
import com.tordedor.SubActivity.AddCard;
import com.tordedor.SubActivity.Addinsurance;
import com.tordedor.SupportClass.Singletonclass.Listget;
import com.tordedor.Tpa.Addtpa;
import com.tordedor.Tpa.Tpalist;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen's tabs, HOME and its links, CONDITIONAL. */
public class MainTabsTest extends ServerTest {

    @Test
    public void tabsShowTheAddButtonOnPolicyAndCardsAndBackTwiceExits() {
        MainActivity main = openMain();
        // The Listget singleton holds the profile and bank names fetched from the server; both are
        // expected to be filled by the time openMain returns.
        assertEquals("Asha", Listget.getInstance().getProfiledata().getFirstName());
        assertEquals("STATE BANK OF INDIA", Listget.getInstance().getBanknamelist().get(0).getName().toUpperCase());

        TabLayout tabs = main.findViewById(R.id.simpleTabLayout);
        String[] titles = {"HOME", "POLICY", "CONDITIONAL", "CARDS", "SETTINGS"};
        int[] icons = {R.mipmap.hometab, R.mipmap.insurancetab, R.mipmap.itr, R.mipmap.cardstab, R.mipmap.settingstab};
        // Parallel arrays indexed by tab position. Only POLICY (1) and CARDS (3) show the add
        // button, and each opens its own screen; a null entry means the button must be GONE on
        // that tab.
        Class<?>[] adds = {null, Addinsurance.class, null, AddCard.class, null};
        View add = main.findViewById(R.id.adduser);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
            clickTab(main, i);
            // The tab title is the assertion message, so a failure names the tab.
            assertEquals(titles[i], adds[i] == null ? View.GONE : View.VISIBLE, add.getVisibility());
            if (adds[i] != null) {
                add.performClick();
                // getNextStartedActivity removes the intent, so each iteration sees only the start
                // caused by its own click.
                assertEquals(adds[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }

        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Moves the main looper's clock forward 2100 ms, so the earlier press no longer counts
        // toward exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();                       // the first press has expired: only the hint again
        assertFalse(main.isFinishing());
        // Two presses with no time between them finish the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")          // a phone-sized screen: all four totals in view
    public void homeTotalRowOpensTheFourTotals() throws Exception {
        // Seeds one policy of 100000, one bank of 5000 and one card of 3000. The detail screen is
        // expected to list each and their sum, 100000 + 5000 + 3000 = 108000.
        RetrofitMaps api = RetrofitClient.getClient("").create(RetrofitMaps.class);
        api.AddnewInsurance("1", "1", "100000", "1234", "1", "", "", "2000", "").execute();
        api.Addbankdetails(2, "5678", 5000, "SAVING", 1, "").execute();
        api.Addcarddetails("CREDIT", "3", "4321", "3000", "1", "Gold", "").execute();

        MainActivity main = openMain();
        RecyclerView home = main.findViewById(R.id.rchome);
        until(() -> home.getChildCount() == 1);
        // Tapping the title of the single home row starts Homedetail.
        home.getChildAt(0).findViewById(R.id.titlehome).performClick();

        Homedetail detail = follow(main, Homedetail.class);
        RecyclerView totals = detail.findViewById(R.id.rchomedetail);
        until(() -> totals.getChildCount() == 4);
        String[] titles = {"BIMA", "CONDITIONAL", "CARDS", "MY BIMA AMOUNT"};
        // The rows follow the seeded amounts in order, and the fourth row is their sum.
        String[] amounts = {"₹ 100000", "₹ 5000", "₹ 3000", "₹ 108000"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], text(totals.getChildAt(i), R.id.titlehomedetail));
            assertEquals(amounts[i], text(totals.getChildAt(i), R.id.amounthomedetail));
        }
    }

    @Test
    public void homeDetailLoadingDialogClosesWhenTheServerRefusesItsRequests() {
        // First round: HTTP 200 with body status "201" on both requests, so each body message is
        // toasted and the dialog closes. Second round: error HTTP codes, so the generic text is
        // the latest toast instead.
        serve("getTotal", 200, "201", "No totals yet");
        serve("getlist", 200, "201", "No profile yet");
        Robolectric.buildActivity(Homedetail.class).setup();
        until(() -> !ShadowDialog.getLatestDialog().isShowing()
                && ShadowToast.showedToast("No totals yet") && ShadowToast.showedToast("No profile yet"));

        serve("getTotal", 403, "403", "Forbidden");
        serve("getlist", 502, "502", "Bad gateway");
        Robolectric.buildActivity(Homedetail.class).setup();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong in get user data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listRequestsThatFailAfterTheMainScreenIsGoneDoNotCrashTheApp() {
        // Keeps the controller so the activity can be torn down while the test still holds its
        // Home and Insurance fragments.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> !Listget.getInstance().getBanknamelist().isEmpty());
        Home home = null;
        Insurance insurance = null;
        for (Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof Home) home = (Home) tab;
            if (tab instanceof Insurance) insurance = (Insurance) tab;
        }
        // The activity is destroyed and the server stopped before the fragments' loaders run
        // again, so their failures arrive with no live screen. The test only requires settle to
        // finish without an exception.
        controller.pause().stop().destroy();
        server.stop();                              // the requests below now fail
        home.userHome();
        home.userData();
        insurance.userInsurance();
        settle();
    }

    @Test
    public void knowYourBimaLinkPostsTheForm() {
        MainActivity main = openMain();
        main.findViewById(R.id.knowurbimahome).performClick();
        Knowurbima form = follow(main, Knowurbima.class);

        EditText title = form.findViewById(R.id.knowurbimatitle);
        // An empty title is refused locally with a field error before anything is sent.
        form.findViewById(R.id.knowurbimasubmit).performClick();
        assertEquals("Enter title", title.getError().toString());

        title.setText("Health cover");
        ((EditText) form.findViewById(R.id.knowurbimaname)).setText("Asha Verma");
        ((EditText) form.findViewById(R.id.knowurbimaemail)).setText("asha.verma@example.com");
        ((EditText) form.findViewById(R.id.knowurbimacontact)).setText("9876543210");
        form.findViewById(R.id.knowurbimasubmit).performClick();
        // A successful post finishes the form. The server record then holds every typed field,
        // u_id "1" of the signed-in user, and "from" set to "app".
        until(form::isFinishing);

        assertEquals("Submitted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.user(1).bimaRequests.size());
        JsonObject sent = server.user(1).bimaRequests.get(0);
        assertEquals("1", sent.get("u_id").getAsString());
        assertEquals("Health cover", sent.get("title").getAsString());
        assertEquals("Asha Verma", sent.get("name").getAsString());
        assertEquals("asha.verma@example.com", sent.get("email").getAsString());
        assertEquals("9876543210", sent.get("contact").getAsString());
        assertEquals("app", sent.get("from").getAsString());
    }

    @Test
    public void tpaLinkAddsARecordAndEditsItFromTheList() {
        MainActivity main = openMain();
        main.findViewById(R.id.knowurtpa).performClick();
        // With no TPA records the list shows its empty layout, and tapping that layout opens
        // Addtpa.
        Tpalist list = follow(main, Tpalist.class);
        View empty = list.findViewById(R.id.nulllayoutchangetpalist);
        until(() -> empty.getVisibility() == View.VISIBLE);
        empty.performClick();

        Addtpa add = follow(list, Addtpa.class);
        type(add, R.id.enrollnumbertpa, "EN-1001");
        type(add, R.id.nameoftpa, "MediAssist");
        type(add, R.id.companynametpa, "Acme Ltd");
        type(add, R.id.tpacontactnumber, "1800111222");
        type(add, R.id.validyeartotpa, "2027");
        type(add, R.id.companycontactnumbertpa, "02212345678");
        add.findViewById(R.id.submittpadetail).performClick();
        until(add::isFinishing);
        assertEquals("Add TPA successfully", ShadowToast.getTextOfLatestToast());

        // Saving in Addtpa starts Tpalist again; follow consumes that intent and builds a fresh
        // list.
        list = follow(add, Tpalist.class);
        RecyclerView rows = list.findViewById(R.id.rctpalist);
        until(() -> rows.getChildCount() == 1);
        assertEquals("MediAssist", text(rows.getChildAt(0), R.id.tpanamelistitem));
        assertEquals("EN-1001", text(rows.getChildAt(0), R.id.enrollnumbertpaitemlist));
        // Tapping the row reopens Addtpa filled from the stored record. Saving there changes the
        // name in place, so the server still holds one record.
        tapRow(rows, 0);

        Addtpa edit = follow(list, Addtpa.class);
        assertEquals("Acme Ltd", text(edit, R.id.companynametpa));
        assertEquals("2027", text(edit, R.id.validyeartotpa));
        type(edit, R.id.nameoftpa, "Vidal Health");
        edit.findViewById(R.id.submittpadetail).performClick();
        until(edit::isFinishing);
        assertEquals("Edit TPA successfully", ShadowToast.getTextOfLatestToast());

        assertEquals(1, server.user(1).tpa.size());
        JsonObject tpa = server.user(1).tpa.get(0);
        assertEquals("Vidal Health", tpa.get("tpa_name").getAsString());
        assertEquals("EN-1001", tpa.get("enroll_no").getAsString());
        assertEquals("02212345678", tpa.get("c_contact").getAsString());
    }

    @Test
    public void tpaAddAndEditThatFailCloseTheDialogWithAMessage() {
        // Tries 400 and 404 on both the add path (no "id" extra) and the edit path (id "7"), with
        // the body status mirroring the HTTP code. Each failure must close the progress dialog,
        // toast the add or edit message, and leave the screen open.
        for (int http : new int[] {400, 404}) {
            serve("tpa_info", http, String.valueOf(http), "Refused");
            for (boolean editing : new boolean[] {false, true}) {
                Intent open = new Intent(RuntimeEnvironment.getApplication(), Addtpa.class);
                if (editing) open.putExtra("id", "7");
                Addtpa screen = Robolectric.buildActivity(Addtpa.class, open).setup().get();
                int[] fields = {R.id.enrollnumbertpa, R.id.nameoftpa, R.id.companynametpa, R.id.tpacontactnumber,
                        R.id.validyeartotpa, R.id.companycontactnumbertpa};
                // The same digits fill every field so the form passes its local checks and the
                // request reaches the server.
                for (int field : fields) type(screen, field, "1800111222");
                screen.findViewById(R.id.submittpadetail).performClick();
                // The latest dialog right after the click is the progress dialog. It is captured
                // before the wait, so the check keeps watching that dialog.
                Dialog progress = ShadowDialog.getLatestDialog();
                until(() -> !progress.isShowing());
                assertEquals(editing ? "Something went wrong in Edit TPA" : "Something went wrong in add TPA",
                        ShadowToast.getTextOfLatestToast());
                assertFalse(screen.isFinishing());
            }
        }
        // A fresh Addtpa must survive ServerTest's tapLosingFocus on its name field.
        tapLosingFocus(Robolectric.buildActivity(Addtpa.class).setup().get(), R.id.nameoftpa);
    }

    @Test
    public void bankAccountRowTogglesTheBankStatus() {
        MainActivity main = openMain();
        // Index 2 is the CONDITIONAL tab.
        clickTab(main, 2);
        RecyclerView rows = main.findViewById(R.id.rccondition);
        // The bank row starts unchecked for user 1.
        until(() -> rows.getChildCount() > 0 && !bankBox(rows).isChecked());
        settle();                                   // every list load has been answered
        assertEquals("Is there any bank account?", text(rows.getChildAt(0), R.id.checkboxtextviewcondition));

        // Tapping the row sends the change. The box becomes checked and the server's bankAccount
        // flag for user 1 is set.
        tapRow(rows, 0);
        until(() -> rows.getChildCount() > 0 && bankBox(rows).isChecked());
        assertTrue(server.user(1).bankAccount);

        // A second main screen loads the status from the server again, so a checked box there
        // shows the change was stored.
        MainActivity again = openMain();
        clickTab(again, 2);
        RecyclerView reloaded = again.findViewById(R.id.rccondition);
        until(() -> reloaded.getChildCount() > 0 && bankBox(reloaded).isChecked());
    }

    @Test
    public void bankStatusLoadingDialogClosesWhenTheServerRefusesTheChange() {
        MainActivity main = openMain();
        clickTab(main, 2);
        RecyclerView rows = main.findViewById(R.id.rccondition);
        until(() -> rows.getChildCount() > 0);
        settle();
        // The override is installed only after settle, so the earlier loads get normal replies and
        // only the tap's request is refused with status "201".
        serve("insertBank", 200, "201", "Bank status not changed");
        tapRow(rows, 0);
        // The progress dialog closes and the body message is toasted.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Bank status not changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainScreenOutlivesATapThatLeavesNoFocus() {
        MainActivity main = openMain();
        tapLosingFocus(main, R.id.emergencymainactivity);
        assertFalse(main.isFinishing());
    }

    // ---- helpers ----

    /** The main screen, once its list data (Listget) has come from the server. */
    static MainActivity openMain() {
        // setup runs create, start and resume. The wait on the bank-name list ensures the server's
        // list data has arrived before a test reads the tabs or Listget.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> !Listget.getInstance().getBanknamelist().isEmpty());
        return main;
    }

    /** A user's tap on a tab. */
    static void clickTab(MainActivity main, int position) {
        // The TabLayout's first child holds one view per tab; clicking the view at position goes
        // through the same click handling as a touch.
        TabLayout tabs = main.findViewById(R.id.simpleTabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
    }

    /** Opens the activity that from started, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Consumes the next started intent and fails if it targets another class. It then builds
        // that activity from the same intent, so its extras carry over.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Overload for a view inside a list row rather than a whole screen.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The bank question is the first row of the CONDITIONAL list.
     */
    private static CheckBox bankBox(RecyclerView rows) {
        return rows.getChildAt(0).findViewById(R.id.checkboxcondition);
    }
}
