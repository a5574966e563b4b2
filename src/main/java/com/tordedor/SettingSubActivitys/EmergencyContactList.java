/*
 * Loads the user's emergency contacts from the server and lists them, or shows an empty-state
 * layout when the server answers HTTP 202. A load runs at creation and on each swipe-to-refresh,
 * both gated by a connectivity check. Each load clears the shared data list before refilling it
 * from the response. The add button, the empty layout and each row open AddEmergencyContact and
 * finish this screen; a tapped row's fields go along as string extras. A shared progress dialog
 * covers each request, and touches outside a focused field hide the keyboard.
 */
package com.tordedor.SettingSubActivitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordedor.AdapterClasses.EmergencyContactCustomAdapter;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.MainActivity;
import com.tordedor.R;
import com.tordedor.RecyclerviewClickListners.RecyclerItemClickListener;
import com.tordedor.Response.EmergencyContactList.DatumContactList;
import com.tordedor.Response.EmergencyContactList.EmergencyContactListResponse;
import com.tordedor.SupportClass.CheckInternetConnection;

import java.math.BigInteger;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmergencyContactList extends AppCompatActivity {

    LinearLayout back;
    RecyclerView rc;
    LinearLayout nulllayoutchange, notnulllayoutchange, addcontact;
    ProgressDialog pd;
    String uid;
    String keyhash, keyhashprofiledata;
    private View focusedViewOnActionDown;
    private boolean touchWasInsideFocusedView;
    EmergencyContactCustomAdapter emergencyContactCustomAdapter;
    /**
     * This single list instance is shared with the adapter and indexed by row taps. It is cleared
     * and refilled in place, so tap positions line up with the rows last bound to it.
     */
    ArrayList<DatumContactList> data = new ArrayList<>();
    /**
     * The listener is kept so it can be removed before a new one is added on each successful load.
     * Without that, one row tap after three refreshes would start the next screen three times.
     */
    RecyclerItemClickListener rowClickListener;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact_list);
        back = findViewById(R.id.backpressemergencycontact);
        rc = findViewById(R.id.rcemergencycontact);
        nulllayoutchange = findViewById(R.id.emergencylayoutchange);
        notnulllayoutchange = findViewById(R.id.notnulllayoutchange);
        addcontact = findViewById(R.id.addusercontact);
        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        // May be null when no id was stored; it is passed unchanged to the list request.
        uid = pref.getString("u_id", null);
        keyhashprofiledata = getMd5Hash("u_Id");
        mSwipeRefreshLayout = findViewById(R.id.swiperefreshemergencylist);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.applicationtextcolor);
        if (CheckInternetConnection.checkConnection(this)) {
            Emergencycontectlist();
        } else {
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
        // Pull-to-refresh is enabled only while the first visible row's top is at or below the
        // list's top edge. A top of -40 after scrolling down disables it, and an empty list yields
        // 0 and keeps it enabled.
        rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CheckInternetConnection.checkConnection(EmergencyContactList.this)) {
                    Emergencycontectlist();
                } else {
                    Toast.makeText(EmergencyContactList.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
                // The refresh spinner stops as soon as the request is queued, not when it
                // completes; the progress dialog shows the load instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
            }
        });
        addcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmergencyContactList.this, AddEmergencyContact.class);
                startActivity(intent);
                // Finishing here removes the list from the back stack, so back from
                // AddEmergencyContact does not return to it.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
    }

    /**
     * Shows the dialog, queues one request for the stored user id, and then sets the list or empty
     * layout from the response code.
     */
    public void Emergencycontectlist() {
        keyhash = getMd5Hash("u_Id");
        progressdialog();
        Call<EmergencyContactListResponse> call = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class).EmergencyContactList(uid);
        call.enqueue(new Callback<EmergencyContactListResponse>() {
            @Override
            public void onResponse(Call<EmergencyContactListResponse> call, Response<EmergencyContactListResponse> response) {

                try {
                    int code = response.code();
                    Log.e(MainActivity.TAG, String.valueOf(code));
                    // Clearing and notifying before branching means every outcome other than HTTP
                    // 200 leaves the list empty rather than stale.
                    data.clear();
                    if (emergencyContactCustomAdapter != null) emergencyContactCustomAdapter.notifyDataSetChanged();
                    // HTTP 202 means the user has no contacts: the empty layout is shown and the
                    // list layout is hidden.
                    if (code == 202) {
                        nulllayoutchange.setVisibility(View.VISIBLE);
                        notnulllayoutchange.setVisibility(View.GONE);
                        if (nulllayoutchange.getVisibility() == View.VISIBLE) {
                            // setOnClickListener replaces any earlier listener, so repeated 202
                            // results do not stack listeners.
                            nulllayoutchange.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(EmergencyContactList.this, AddEmergencyContact.class);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.xml.enter, R.xml.exit);
                                }
                            });
                        }
                        pd.dismiss();
                    } else if (code == 200) {
                        // A null body or null data throws here and lands in the catch, which shows
                        // the generic error.
                        data.addAll(response.body().getData());
                        nulllayoutchange.setVisibility(View.GONE);
                        notnulllayoutchange.setVisibility(View.VISIBLE);
                        // A new adapter and layout manager are built on every successful load over
                        // the same data list.
                        emergencyContactCustomAdapter = new EmergencyContactCustomAdapter(EmergencyContactList.this, data);
                        LinearLayoutManager lln = new LinearLayoutManager(EmergencyContactList.this);
                        rc.setLayoutManager(lln);
                        rc.setItemAnimator(new DefaultItemAnimator());
                        rc.setAdapter(emergencyContactCustomAdapter);
                        emergencyContactCustomAdapter.notifyDataSetChanged();
                        rc.removeOnItemTouchListener(rowClickListener);
                        rc.addOnItemTouchListener(rowClickListener = new RecyclerItemClickListener(EmergencyContactList.this, rc, new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(EmergencyContactList.this, AddEmergencyContact.class);
                                Bundle mbundle = new Bundle();
                                // String.valueOf turns a null field into the text "null", so every
                                // extra is a non-null string; for example, a missing email arrives
                                // as "null".
                                mbundle.putString("contactid", String.valueOf(data.get(position).getId()));
                                mbundle.putString("contact", String.valueOf(data.get(position).getContact()));
                                mbundle.putString("emails", String.valueOf(data.get(position).getEmail()));
                                mbundle.putString("contactname", String.valueOf(data.get(position).getContactName()));
                                mbundle.putString("uid", String.valueOf(data.get(position).getUId()));
                                mbundle.putString("relation", String.valueOf(data.get(position).getRelation()));
                                intent.putExtras(mbundle);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.xml.enter, R.xml.exit);
                            }

                            // Long presses are accepted and ignored.
                            @Override
                            public void onLongItemClick(View view, int position) {

                            }
                        }));
                        pd.dismiss();
                    } else if (code == 401) {
                        Toast.makeText(EmergencyContactList.this, "Error in emergency contact data", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    } else if (code == 500) {
                        // HTTP 500 only dismisses the dialog, and no message is shown.
                        pd.dismiss();
                    } else if (code == 404) {
                        pd.dismiss();
                        Toast.makeText(EmergencyContactList.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                        Toast.makeText(EmergencyContactList.this, "Something went wrong in emergency contact data", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                    Toast.makeText(EmergencyContactList.this, "Something went wrong in emergency contact data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<EmergencyContactListResponse> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(EmergencyContactList.this, "Something went wrong in emergency contact data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * MD5 of the input's default-charset bytes as 32 lowercase hex digits. The loop restores
     * leading zeros that BigInteger drops. Returns null if MD5 is unavailable.
     */
    String getMd5Hash(String input) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md.digest(input.getBytes());
            String retval = new BigInteger(1, array).toString(16);
            while (retval.length() < 32)
                retval = "0" + retval;
            return retval;
        } catch (java.security.NoSuchAlgorithmException e) {
            Log.e("MD5", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * The dialog is shown before it is made non-cancelable. Both settings apply to the visible
     * dialog, so it stays up until a callback dismisses it.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }

    /**
     * Same keyboard rule as the other screen. After normal dispatch at ACTION_UP, the keyboard is
     * hidden unless focus stayed on a field the touch began inside, or moved to another EditText.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                focusedViewOnActionDown = getCurrentFocus();
                if (focusedViewOnActionDown != null) {
                    Rect rect = new Rect();
                    int[] corners = new int[2];
                    focusedViewOnActionDown.getLocationInWindow(corners);
                    rect.set(corners[0], corners[1], corners[0] + focusedViewOnActionDown.getWidth(),
                            corners[1] + focusedViewOnActionDown.getHeight());
                    touchWasInsideFocusedView = rect.contains((int) event.getX(), (int) event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (focusedViewOnActionDown != null) {
                    // Dispatching before reading focus lets a tap that moves focus to another
                    // field keep the keyboard open.
                    boolean superResult = super.dispatchTouchEvent(event);
                    View focusedViewOnActionUp = getCurrentFocus();
                    if (focusedViewOnActionDown.equals(focusedViewOnActionUp)) {
                        if (touchWasInsideFocusedView) return superResult;
                    } else if (focusedViewOnActionUp instanceof EditText) return superResult;
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                    focusedViewOnActionDown.clearFocus();
                    return superResult;
                }
        }
        return super.dispatchTouchEvent(event);
    }
}
