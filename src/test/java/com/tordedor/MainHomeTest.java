/*
 * Adds a bank record for user 2 directly through the Retrofit API, then opens the main screen and
 * waits for the home tab to show the user's name and one total row; the 5000 added comes back
 * formatted as "₹ 5000".
 */
package com.tordedor;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainHomeTest extends ServerTest {

    @Test
    public void homeTabShowsTheStoredUsersNameAndTotal() throws Exception {
        // execute runs the call synchronously, so the record is on the server before MainActivity
        // loads its totals.
        RetrofitClient.getClient("").create(RetrofitMaps.class)
                .Addbankdetails(2, "1234", 5000, "SAVING", 1, "").execute();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = main.findViewById(R.id.namehome);
        RecyclerView rows = main.findViewById(R.id.rchome);
        until(() -> rows.getChildCount() == 1 && name.getText().length() > 0);

        assertEquals("ASHA VERMA", name.getText().toString());
        TextView amount = rows.getChildAt(0).findViewById(R.id.amounthome);
        assertEquals("₹ 5000", amount.getText().toString());
    }
}
