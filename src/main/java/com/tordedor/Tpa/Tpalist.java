/*
 * Loads the list of TpaInfo records for the user id kept in shared preferences and shows either a
 * RecyclerView of them or an empty-state layout. onCreate wires the views and listeners and
 * triggers the first load. Pull-to-refresh triggers the same load through getlistdata, whose
 * asynchronous Retrofit callback refills tpalistdata and switches the two layouts. The add button,
 * the empty layout and a tap on a list item all open Addtpa and finish this screen; an item tap
 * also copies that record's fields into the Intent. Separately, dispatchTouchEvent hides the soft
 * keyboard and clears focus when a touch ends away from the focused view.
 */
package com.tordedor.Tpa;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.tordedor.AdapterClasses.TpalistCustomAdapter;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.R;
import com.tordedor.RecyclerviewClickListners.RecyclerItemClickListener;
import com.tordedor.Response.GetList.GetListResponse;
import com.tordedor.Response.GetList.TpaInfo;
import com.tordedor.SupportClass.CheckInternetConnection;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Tpalist extends AppCompatActivity {
    String keyhash,keyhashprofiledata;
    ProgressDialog pd;
    SharedPreferences pref;
    String uid;
    /**
     * Set on ACTION_DOWN and read on the following ACTION_UP in dispatchTouchEvent;
     * focusedViewOnActionDown is null when nothing had focus, and then the UP handling skips the
     * keyboard logic entirely.
     */
    private boolean touchWasInsideFocusedView;
    private View focusedViewOnActionDown;
    /**
     * Backing list handed to the adapter and indexed by the item-click listener; each successful
     * load clears and refills it in place, so adapter positions and click positions refer to the
     * same records.
     */
    ArrayList<TpaInfo>tpalistdata=new ArrayList<>();
    LinearLayout back, nulllayoutchange, notnulllayoutchange, addtpa;
    TpalistCustomAdapter tpalistCustomAdapter;
    RecyclerView rc;
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpalist);
        back=findViewById(R.id.backpresstpalist);
        rc=findViewById(R.id.rctpalist);
        nulllayoutchange =findViewById(R.id.nulllayoutchangetpalist);
        notnulllayoutchange =findViewById(R.id.notnulllayoutchangetpalist);
        addtpa=findViewById(R.id.addtpalist);
        // Created once and shared with the load callbacks and progressdialog, which show and
        // dismiss it.
        pd=new ProgressDialog(Tpalist.this,R.style.AppCompatAlertDialogStyle);
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        // May be null if no id was stored; it is sent as-is in the list request.
        uid = pref.getString("u_id", null);
        keyhashprofiledata=getMd5Hash("u_Id");
        mSwipeRefreshLayout=findViewById(R.id.swiperefreshtpalist);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.applicationtextcolor);
        // The first load runs only when a connection is detected; otherwise the layouts stay as
        // inflated until the user pulls to refresh.
        if(CheckInternetConnection.checkConnection(Tpalist.this)) {
            getlistdata();
        }else {
            Toast.makeText(Tpalist.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
        rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Uses the top edge of the first attached child: 0 for an empty list, negative
                // once that row is partly scrolled off. For example, a top of -40 disables the
                // refresh gesture so dragging down scrolls the list instead of reloading, and it
                // is enabled again when the row is back at 0.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if(CheckInternetConnection.checkConnection(Tpalist.this)) {
                    getlistdata();

                } else {
                    Toast.makeText(Tpalist.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
                // getlistdata only enqueues the call, so the spinner stops at once rather than
                // when the response arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }

        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
            }
        });
        addtpa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Tpalist.this,Addtpa.class);
                startActivity(i);
                // Finishing here means Addtpa replaces this screen instead of stacking over it.
                finish();
                overridePendingTransition(R.xml.enter, R.xml.exit);
            }
        });
    }
    /**
     * System back behaves like the back button: finish with the same reverse slide transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
    }
    /**
     * Requests the list for uid asynchronously; all UI changes happen in the Retrofit callbacks,
     * which on Android are delivered on the main thread.
     */
    public void getlistdata() {
            // The client is built with the MD5 hex of the fixed text "u_Id", the same value held
            // in keyhashprofiledata.
            Retrofit retrofit = RetrofitClient.getClient(getMd5Hash("u_Id"));
            RetrofitMaps retrofitMaps = retrofit.create(RetrofitMaps.class);
            Call<GetListResponse> responseCall = retrofitMaps.GetlistData(uid);
            responseCall.enqueue(new Callback<GetListResponse>() {
                @Override
                public void onResponse(Call<GetListResponse> call, final Response<GetListResponse> response) {
                    try {
                        int statuscode=response.code();
                        // Only HTTP 200 with a body status of "200", compared case-insensitively,
                        // updates the list; a 200 with any other body status leaves the screen
                        // unchanged.
                        if(statuscode==200){
                            if(response.body().getStatus().equalsIgnoreCase("200")) {
                                // Cleared only after the response has passed both checks, so a
                                // failed reload keeps the rows already shown.
                                tpalistdata.clear();
                                switch (statuscode) {
                                    case 401:
                                        pd.dismiss();
                                        break;
                                    case 200:
                                        // A null body, data object or TpaInfo list throws here and
                                        // is handled by the catch below, which shows the error
                                        // toast.
                                        tpalistdata.addAll(response.body().getData().getTpaInfo());
                                        // Zero records switches to the empty layout, which then
                                        // becomes a tap target for adding an entry.
                                        if (tpalistdata.size()==0) {
                                            nulllayoutchange.setVisibility(View.VISIBLE);
                                            notnulllayoutchange.setVisibility(View.GONE);
                                            if (nulllayoutchange.getVisibility()==View.VISIBLE) {
                                                nulllayoutchange.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Opens Addtpa with no extras, unlike the item tap
                                                        // below, which passes a record's fields.
                                                        Intent intent = new Intent(Tpalist.this, Addtpa.class);
                                                        startActivity(intent);
                                                        finish();
                                                        overridePendingTransition(R.xml.enter, R.xml.exit);
                                                    }
                                                });
                                            }
                                            pd.dismiss();
                                    }
                                     else {
                                            nulllayoutchange.setVisibility(View.GONE);
                                            notnulllayoutchange.setVisibility(View.VISIBLE);
                                        // A new adapter and layout manager are attached on each
                                        // non-empty load, both over the same tpalistdata instance.
                                        tpalistCustomAdapter =new TpalistCustomAdapter(Tpalist.this, tpalistdata);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(Tpalist.this);
                                        rc.setLayoutManager(mLayoutManager);
                                        rc.setItemAnimator(new DefaultItemAnimator());
                                        rc.setAdapter(tpalistCustomAdapter);
                                        tpalistCustomAdapter.notifyDataSetChanged();

                                        rc.addOnItemTouchListener(new RecyclerItemClickListener(Tpalist.this, rc ,new RecyclerItemClickListener.OnItemClickListener() {
                                            @Override public void onItemClick(View view, int position) {
                                                Intent intent=new Intent(Tpalist.this,Addtpa.class);
                                                Bundle bundle=new Bundle();
                                                // Each value goes through String.valueOf, so a null
                                                // object field arrives in Addtpa as the text "null";
                                                // position indexes tpalistdata, the list the adapter
                                                // displays.
                                                bundle.putString("id",String.valueOf(tpalistdata.get(position).getId()));
                                                bundle.putString("uid",String.valueOf(tpalistdata.get(position).getUId()));
                                                bundle.putString("enrollnumber",String.valueOf(tpalistdata.get(position).getEnrollNo()));
                                                bundle.putString("cname",String.valueOf(tpalistdata.get(position).getCName()));
                                                bundle.putString("ccontact",String.valueOf(tpalistdata.get(position).getCContact()));
                                                bundle.putString("tpaname",String.valueOf(tpalistdata.get(position).getTpaName()));
                                                bundle.putString("tpacontact",String.valueOf(tpalistdata.get(position).getTpaContact()));
                                                bundle.putString("validupto",String.valueOf(tpalistdata.get(position).getValidUpTo()));
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(R.xml.enter, R.xml.exit);
                                            }

                                            @Override public void onLongItemClick(View view, int position) {
                                            }
                                        }));
                                    }
                                    pd.dismiss();
                                        break;
                                    case 500:
                                        pd.dismiss();
                                        break;
                                    case 202:
                                        break;
                                }
                       }
                    }else if(statuscode==404){
                            pd.dismiss();
                            Toast.makeText(Tpalist.this, "Server timeout" , Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        pd.dismiss();
                        Toast.makeText(Tpalist.this, "Something went wrong in get tpa data", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<GetListResponse> call, Throwable t) {
                pd.dismiss();
                    Toast.makeText(Tpalist.this, "Something went wrong in get tpa data", Toast.LENGTH_SHORT).show();
                }
            });
        }
    /**
     * Returns the lowercase 32-character hex MD5 of input's bytes in the platform default charset,
     * or null if MD5 is unavailable.
     */
    String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            // Signum 1 reads the 16 bytes as a non-negative number, so a first byte of 0xF0 does
            // not produce a minus sign in the hex text.
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
            // toString(16) drops leading zeros. For example, a digest starting with byte 0x0A
            // gives 31 digits beginning with "a", and one "0" is prepended to restore the
            // 32-character width.
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getLocalizedMessage());
            return null;
        }
    }
    /**
     * Shows pd as a blocking loader that neither back nor an outside tap can dismiss; only an
     * explicit dismiss, as in the load callbacks, closes it.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            // DOWN only records state here; the event itself is dispatched normally at the end of
            // the method.
            case MotionEvent.ACTION_DOWN:

                // Get the focused view
                focusedViewOnActionDown = getCurrentFocus();

                // Create a rectangle for the focused view boundaries
                if (focusedViewOnActionDown != null) {

                    // Create a rectangle for the focused view
                    Rect viewRect = new Rect();

                    // Get focused view location
                    int[] viewLocation = new int[2];
                    // These are window coordinates, compared below against the event's X and Y.
                    focusedViewOnActionDown.getLocationInWindow(viewLocation);

                    // Set rectangle boundaries using the view location
                    viewRect.set(
                            viewLocation[0],                                                // Left
                            viewLocation[1],                                                // Top
                            viewLocation[0] + focusedViewOnActionDown.getWidth(),            // Right
                            viewLocation[1] + focusedViewOnActionDown.getHeight()            // Bottom
                    );

                    // Whether the touch started inside the focused view
                    touchWasInsideFocusedView = viewRect.contains(
                            (int) event.getX(),
                            (int) event.getY()
                    );
                }
                break;

            case MotionEvent.ACTION_UP:
                if (focusedViewOnActionDown != null) {

                    // Dispatched before focus is checked, so the tapped view can take focus first.
                    // The branches below then compare focus before and after, and each must return
                    // result instead of falling through, or the UP event would be dispatched a
                    // second time.
                    boolean result = super.dispatchTouchEvent(event);

                    // View focused now
                    View focusedViewOnActionUp = getCurrentFocus();

                    // View was focused when touching started, but another one is
                    // focused now,
                    // or no view is focused now (both cases means that user clicked on a
                    // focusable UI).
                    // Moving from one EditText to another keeps the keyboard open
                    if (focusedViewOnActionUp == null || !focusedViewOnActionUp.equals(focusedViewOnActionDown)) {
                        // A null current focus also passes this check, so the keyboard is hidden
                        // whenever focus ends up nowhere or on a view that is not an EditText.
                        if (!(focusedViewOnActionUp instanceof EditText)) {

                            InputMethodManager inputMethodManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);

                            // Flags of 0 hide the keyboard whether it was shown explicitly or
                            // implicitly.
                            inputMethodManager.hideSoftInputFromWindow(
                                    focusedViewOnActionDown.getWindowToken(),
                                    0
                            );

                            // Clear focus from focused view
                            focusedViewOnActionDown.clearFocus();
                        }
                    }

                    // Keep touch focus if touch occurred inside focused view
                    else if (touchWasInsideFocusedView) {
                        return result;
                    }

                    // Do not keep focus if touch first occurred elsewhere inside current
                    // activity
                    else {

                        // Reached when focus stayed on the same view but the touch began outside
                        // it, for example a tap on the empty background.
                        InputMethodManager inputMethodManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputMethodManager.hideSoftInputFromWindow(
                                focusedViewOnActionDown.getWindowToken(),
                                0);

                        focusedViewOnActionDown.clearFocus();
                    }

                    return result;
                }

                // An UP with no view focused at DOWN time, and every other action such as MOVE or
                // CANCEL, goes to the normal dispatch below.
                break;
        }

        return super.dispatchTouchEvent(event);
    }
}
