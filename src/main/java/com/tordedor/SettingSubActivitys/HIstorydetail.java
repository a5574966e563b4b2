/*
 * Shows the details of one history task. On creation it reads a task id from the launching intent
 * and, if the device is online, fetches that task's details through a Retrofit call while a
 * non-cancelable progress dialog is shown. The response callback fills the message, date and
 * address fields, geocodes the task coordinates on a background thread, and, when lawyer data is
 * present, shows it and makes the lawyer address open a directions view from the task point to the
 * lawyer's point. Both the on-screen back row and system back return to the user history screen. A
 * touch that ends outside the focused field hides the keyboard.
 */
package com.tordedor.SettingSubActivitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordedor.AdapterClasses.HistoryCustomAdapter;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.MainActivity;
import com.tordedor.R;
import com.tordedor.Response.History.HistoryDetail.Datumhistorydetail;
import com.tordedor.Response.History.HistoryDetail.HistoryDetailResponse;
import com.tordedor.SupportClass.CheckInternetConnection;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HIstorydetail extends AppCompatActivity {

    EditText message, createdate, address;
    LinearLayout back, lawyerdetails;
    EditText lawyernameED, lawyercontactED, lawyeraddressED, lawyeremailED;
    LinearLayout lawyerdistanceLayout;
    /**
     * Index of the response loop, held as a field rather than a local, so it is shared instance
     * state.
     */
    int j;
    String keyhash, taskid;
    ProgressDialog pd;
    /**
     * curlat and curlng hold the task's coordinates, and latitude and longitude hold the lawyer's;
     * the directions click listeners read these fields when clicked, not when created, so they see
     * whatever the last loop pass stored.
     */
    Double curlat,curlng,latitude,longitude;
    /**
     * Response entries are appended here; nothing in this class clears the list, so a second
     * request would add to the first one's entries.
     */
    ArrayList<Datumhistorydetail> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historydetail);
        message = findViewById(R.id.messagehistory);
        createdate = findViewById(R.id.datehistory);
        address = findViewById(R.id.addresshistory);
        back = findViewById(R.id.backpresshistory);
        lawyerdetails = findViewById(R.id.lawyerdetail);
        lawyernameED = findViewById(R.id.lawyername);
        lawyercontactED = findViewById(R.id.lawyercontact);
        lawyeraddressED = findViewById(R.id.lawyeraddress);
        lawyerdistanceLayout = findViewById(R.id.lawyeraddresslayout);
        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        // taskid stays null when the intent carries no extras or no "taskid" string, and it is
        // passed to the request as is.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            taskid = extras.getString("taskid");
            if (taskid == null) {
                taskid = null;
            }
        }
        // Without a connection only a toast is shown and the fields stay empty; no retry is
        // scheduled here.
        if (CheckInternetConnection.checkConnection(this)) {
            Historylist();
        } else {
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
        // Starts a new history screen and finishes this one, then applies the slide animation;
        // onBackPressed below does the same, so both exits look alike.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(HIstorydetail.this, Userhistory.class);
                startActivity(myIntent);
                finish();
                HIstorydetail.this.overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
            }
        });
    }
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(HIstorydetail.this, Userhistory.class);
        startActivity(myIntent);
        finish();
        HIstorydetail.this.overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
    }

    public void Historylist() {
        // The client is built with the MD5 hex of a fixed string; a null from getMd5Hash would be
        // passed along unchanged.
        keyhash = getMd5Hash("task_id");
        progressdialog();
        RetrofitClient.getClient(keyhash).create(RetrofitMaps.class).HistoryListdetail(taskid).enqueue(new Callback<HistoryDetailResponse>() {
            @Override
            public void onResponse(@NonNull Call<HistoryDetailResponse> call, @NonNull Response<HistoryDetailResponse> response) {
                try {
                    int code = response.code();
                    Log.e(MainActivity.TAG, String.valueOf(code));
                    // Only 200 fills the views; every branch, the catch and onFailure all dismiss
                    // the dialog, since it cannot be cancelled by the user.
                    if (code == 200) {
                        // A null body or a null data list throws here and lands in the catch,
                        // which shows the generic toast.
                        HIstorydetail.this.data.addAll(response.body().getData());
                        // Each entry overwrites the same views, so with several entries the last
                        // one's values remain; with an empty list nothing is set, but the dialog
                        // is still dismissed.
                        for (j = 0; j < data.size(); j++) {
                            message.setText(data.get(j).getAbout());
                            createdate.setText(HistoryCustomAdapter.parseDateToddMMyyyy(data.get(j).getCreatedAt()));
                            if (data.get(j).getLatitude() != null && data.get(j).getLongitude() != null) {
                                // Double.valueOf throws NumberFormatException on a non-numeric
                                // string, which the catch turns into the generic toast.
                                curlat = Double.valueOf(data.get(j).getLatitude());
                                curlng = Double.valueOf(data.get(j).getLongitude());
                                final Double lat = curlat, lng = curlng;
                                // The values are copied into final locals because the lambda needs
                                // effectively final values; the geocoder runs off the main thread
                                // and only setText goes back through runOnUiThread, so a null
                                // result leaves the field empty.
                                AsyncTask.execute(() -> { String found = getaddress(lat, lng); runOnUiThread(() -> address.setText(found)); });
                            } else if (data.get(j).getLatitude() == null && data.get(j).getLongitude() == null) {
                                // Taken only when both coordinates are missing; if just one is
                                // missing, neither branch runs and the address field is left
                                // untouched.
                                AsyncTask.execute(() -> { String found = getaddress(Double.valueOf("0.0"), Double.valueOf("0.0")); runOnUiThread(() -> address.setText(found)); });
                            }
                            if (data.get(j).getLawyerInfo() != null) {
                                lawyerdetails.setVisibility(View.VISIBLE);
                                lawyernameED.setText(data.get(j).getLawyerInfo().getName());
                                lawyercontactED.setText(data.get(j).getLawyerInfo().getContact());
                                lawyeraddressED.setText(data.get(j).getLawyerInfo().getAddress());
                                // Each lawyer coordinate is null when absent and is parsed
                                // otherwise, so a bad string throws into the catch.
                                latitude = data.get(j).getLawyerInfo().getLatitude() == null ? null : Double.valueOf(data.get(j).getLawyerInfo().getLatitude());
                                longitude = data.get(j).getLawyerInfo().getLongitude() == null ? null : Double.valueOf(data.get(j).getLawyerInfo().getLongitude());
                                // String.valueOf of a null Double is "null", so this holds only
                                // when both lawyer coordinates are present; then both the address
                                // row and the address field open directions.
                                if (!String.valueOf(latitude).equalsIgnoreCase("null") && !String.valueOf(longitude).equalsIgnoreCase("null")) {
                                    lawyerdistanceLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Example: task 1.5,2.5 and lawyer 3.0,4.0 give
                                            // saddr=1.5,2.5&daddr=3.0, 4.0 in the query.
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://maps.google.com/maps?saddr=" + curlat + "," + curlng + "&daddr=" + latitude + ", " + longitude));
                                            startActivity(intent);
                                            overridePendingTransition(R.xml.enter, R.xml.exit);
                                        }
                                    });
                                    lawyeraddressED.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://maps.google.com/maps?saddr=" + curlat + "," + curlng + "&daddr=" + latitude + ", " + longitude));
                                            startActivity(intent);
                                            overridePendingTransition(R.xml.enter, R.xml.exit);
                                        }
                                    });
                                }
                                // The toast appears only when both coordinates are missing; with
                                // just one missing there is neither a toast nor a click handler.
                                if (String.valueOf(latitude).equalsIgnoreCase("null") && String.valueOf(longitude).equalsIgnoreCase("null")) {
                                    Toast.makeText(HIstorydetail.this, "lawyer location not found.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        pd.dismiss();
                    } else if (code == 401) {
                        pd.dismiss();
                    } else if (code == 500) {
                        pd.dismiss();
                    } else if (code == 404) {
                        pd.dismiss();
                        Toast.makeText(HIstorydetail.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                        Toast.makeText(HIstorydetail.this, "Something went wrong in history data", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                    Toast.makeText(HIstorydetail.this, "Something went wrong in history data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<HistoryDetailResponse> call, @NonNull Throwable t) {
                pd.dismiss();
                Toast.makeText(HIstorydetail.this, "Something went wrong in history data", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Returns the first address line of the top match, or null when there is no match or the
     * lookup fails with IOException.
     */
    public String getaddress(Double lat, Double lang) {
        Geocoder geocoder = new Geocoder(HIstorydetail.this, Locale.getDefault());
        List<Address> addresses;
        String address = null;
        String city = null;
        String state = null;
        String country = null;
        String postalCode = null;
        String knownName = null;
        try {
            // Geocoder blocks while it looks up, so the callers run this on a background thread.
            addresses = geocoder.getFromLocation(lat, lang, 1);
            // No match for these coordinates: leave the address null
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            address = addresses.get(0).getAddressLine(0);
            city = addresses.get(0).getLocality();
            state = addresses.get(0).getAdminArea();
            country = addresses.get(0).getCountryName();
            postalCode = addresses.get(0).getPostalCode();
            knownName = addresses.get(0).getFeatureName();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * BigInteger with signum 1 treats the digest as positive, so toString(16) never yields a minus
     * sign but drops leading zero digits; for example, a digest whose first byte is 0x0A prints 31
     * chars and one zero is prepended. Returns null if the platform lacks MD5.
     */
    String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            BigInteger number = new BigInteger(1, messageDigest);
            String hashtext = number.toString(16);
            // Zero pad to the full 32 hex chars.
            while (hashtext.length() < 32) {
                hashtext = "0" + hashtext;
            }
            return hashtext;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Touch outside and back are both disabled, so the dialog stays until a callback branch calls
     * dismiss.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }

    /**
     * State captured on ACTION_DOWN and read on the next ACTION_UP.
     */
    private View focusedViewOnActionDown;
    private boolean touchWasInsideFocusedView;

    // Hides the keyboard when a touch ends outside the focused field
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // On ACTION_DOWN, record the focused view and whether the touch landed within its
            // bounds in the window, for use on ACTION_UP.
            case MotionEvent.ACTION_DOWN:
                this.focusedViewOnActionDown = this.getCurrentFocus();
                if (this.focusedViewOnActionDown != null) {
                    Rect bounds = new Rect();
                    int[] location = new int[2];
                    this.focusedViewOnActionDown.getLocationInWindow(location);
                    bounds.set(location[0], location[1], location[0]
                                    + this.focusedViewOnActionDown.getWidth(), location[1]
                                    + this.focusedViewOnActionDown.getHeight());
                    this.touchWasInsideFocusedView = bounds.contains(
                            (int) event.getX(), (int) event.getY());

                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.focusedViewOnActionDown != null) {
                    // The up event is dispatched first, so any focus change the tap causes has
                    // already happened before focus is compared.
                    boolean event_consumed = super.dispatchTouchEvent(event);
                    View currentFocus = this.getCurrentFocus();
                    // The keyboard stays when the tap remained inside the same focused view, or
                    // when focus moved to another EditText; otherwise the code falls through and
                    // hides it.
                    if (this.focusedViewOnActionDown.equals(currentFocus)) {
                        if (this.touchWasInsideFocusedView) {
                            return event_consumed;
                        }
                    } else if (currentFocus instanceof EditText) {
                        return event_consumed;
                    }
                    InputMethodManager imm = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            this.focusedViewOnActionDown.getWindowToken(), 0);
                    this.focusedViewOnActionDown.clearFocus();


                    // Returns the earlier dispatch result, because dispatching again at the end
                    // would deliver ACTION_UP twice.
                    return event_consumed;
                }
                // An ACTION_UP with no recorded focused view, like every other action, goes
                // through the normal dispatch below.
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
