/*
 * Fetches the stored user's list of DatumHistory records and shows them in a RecyclerView, or an
 * empty-state layout when the server status is "202". Historylist runs on create and on each
 * swipe-to-refresh, both only after a connectivity check. It shows a blocking dialog, then
 * rebuilds the adapter and row click listener from the reply. Tapping a row opens HIstorydetail
 * with that row's id as "taskid" and finishes this screen. A scroll listener allows
 * pull-to-refresh only while the first attached row is not scrolled above the top, and
 * dispatchTouchEvent hides the keyboard when a tap leaves the focused view.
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

import com.tordedor.AdapterClasses.HistoryCustomAdapter;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.MainActivity;
import com.tordedor.R;
import com.tordedor.RecyclerviewClickListners.RecyclerItemClickListener;
import com.tordedor.Response.History.DatumHistory;
import com.tordedor.Response.History.HistoryResponse;
import com.tordedor.SupportClass.CheckInternetConnection;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Userhistory extends AppCompatActivity {
    LinearLayout back,nulllayoutchange,notnulllayoutchange;
    ProgressDialog pd;
    /**
     * Owned by this activity and handed to each new adapter; it is cleared and refilled in place,
     * so click positions index the latest reply.
     */
    ArrayList<DatumHistory> data = new ArrayList<>();
    RecyclerView rc;
    HistoryCustomAdapter historyCustomAdapter;
    /**
     * Kept so the previous listener can be removed before a new one is added; otherwise each
     * refresh would add one more listener.
     */
    RecyclerItemClickListener rowClickListener;
    SharedPreferences pref;
    /**
     * keyhash is recomputed on every Historylist call but always gets the same value.
     */
    String uid,keyhash;
    private View focusedViewOnActionDown;
    private boolean touchWasInsideFocusedView;
    SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userhistory);
        back = findViewById(R.id.backpresshistory);
        rc = findViewById(R.id.rchistory);
        nulllayoutchange=findViewById(R.id.nulllayouthistory);
        notnulllayoutchange=findViewById(R.id.notnulllayoutchangehistory);
        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        uid = pref.getString("u_id", null);
        mSwipeRefreshLayout = findViewById(R.id.swiperefreshuserhistory);
        mSwipeRefreshLayout.setColorSchemeResources( R.color.applicationtextcolor);
       // With no connection, no request or dialog is started and both layouts keep their XML
       // visibility.
       if(CheckInternetConnection.checkConnection(Userhistory.this)) {
           Historylist();
       }else {
           Toast.makeText(Userhistory.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
       }

        rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top of the first attached child, or 0 for an empty or null list. After scrolling
                // down a little, a value such as -40 disables refresh, so a downward drag scrolls
                // the list instead.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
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
                                                         if(CheckInternetConnection.checkConnection(Userhistory.this)) {
                                                             Historylist();

                                                         }else {
                                                             Toast.makeText(Userhistory.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                                                         }
                                                         // The spinner stops at once; load progress is shown
                                                         // by Historylist's dialog instead, not by this
                                                         // spinner.
                                                         mSwipeRefreshLayout.setRefreshing(false);
                                                     }
                                                 }
        );
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.xml.left_to_righ,R.xml.right_to_left);

            }
        });

    }
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.xml.left_to_righ,R.xml.right_to_left);
    }
    public void Historylist() {
        // MD5 hex of a fixed string, passed to getClient as the key.
        keyhash=getMd5Hash("u_id");
        // The dialog cannot be cancelled by the user, so every branch below dismisses it.
        progressdialog();
        RetrofitClient.getClient(keyhash).create(RetrofitMaps.class).HistoryList(uid).
                enqueue(new Callback<HistoryResponse>() {
                    @Override
                    public void onResponse(Call<HistoryResponse> call, Response<HistoryResponse> response) {
                        try {
                            int code = response.code();
                            Log.e(MainActivity.TAG,String.valueOf(code));
                            // The "202" check must come before the plain 200 branch: it shows the
                            // empty layout and leaves data and the adapter as they were.
                            if (code == 200&&response.body().getStatus().equalsIgnoreCase("202")) {
                                nulllayoutchange.setVisibility(View.VISIBLE);
                                notnulllayoutchange.setVisibility(View.GONE);
                                pd.dismiss();
                            }else if (code == 200) {
                                data.clear();
                                data.addAll(response.body().getData());
                                nulllayoutchange.setVisibility(View.GONE);
                                notnulllayoutchange.setVisibility(View.VISIBLE);
                                // A fresh adapter and layout manager are built on each load rather
                                // than reusing the previous ones.
                                historyCustomAdapter = new HistoryCustomAdapter(Userhistory.this, data);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Userhistory.this);
                                rc.setLayoutManager(mLayoutManager);
                                rc.setItemAnimator(new DefaultItemAnimator());
                                rc.setAdapter(historyCustomAdapter);
                                historyCustomAdapter.notifyDataSetChanged();
                                // On the first load rowClickListener is still null, so this
                                // removal has no effect.
                                rc.removeOnItemTouchListener(rowClickListener);
                                rc.addOnItemTouchListener(rowClickListener = new RecyclerItemClickListener(Userhistory.this, rc, new RecyclerItemClickListener.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        Intent intent = new Intent(Userhistory.this, HIstorydetail.class);
                                        Bundle b = new Bundle();
                                        // The id comes from the entry at the tapped position in
                                        // data.
                                        b.putString("taskid", String.valueOf(data.get(position).getId()));
                                        intent.putExtras(b);
                                        startActivity(intent);
                                        // Finishing here removes this screen from the back stack
                                        // once the detail screen opens.
                                        finish();
                                        overridePendingTransition(R.xml.enter, R.xml.exit);

                                    }

                                    @Override
                                    public void onLongItemClick(View view, int position) {

                                    }
                                }));
                                pd.dismiss();
                            } else if (code == 401) {
                                pd.dismiss();
                            } else if (code == 500) {
                                pd.dismiss();
                            } else if (code == 404) {
                                pd.dismiss();
                                Toast.makeText(Userhistory.this, "Server timeout", Toast.LENGTH_SHORT).show();
                            } else {
                                pd.dismiss();
                                Toast.makeText(Userhistory.this, "Something went wrong in user history data", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // An exception such as a null body closes the dialog with no message
                            // and leaves the layouts unchanged.
                            pd.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(Call<HistoryResponse> call, Throwable t) {
                        pd.dismiss();
                        Toast.makeText(Userhistory.this, "Something went wrong in user history data", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Returns the MD5 of the input's default-charset bytes as lowercase hex, left-padded with "0"
     * to 32 characters because BigInteger drops leading zeros; returns null if MD5 is unavailable.
     */
    String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5 = md.digest(input.getBytes());
            BigInteger number = new BigInteger(1, md5);
            String md5Hash = number.toString(16);
            while (md5Hash.length() < 32)
                md5Hash = "0" + md5Hash;
            return md5Hash;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getLocalizedMessage());
            return null;
        }
    }
    /**
     * Shows the shared dialog, then blocks back and outside touches while it is up.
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
            case MotionEvent.ACTION_DOWN:
                focusedViewOnActionDown = getCurrentFocus();

                if (focusedViewOnActionDown != null) {
                    Rect viewBounds = new Rect();
                    int[] location = new int[2];
                    // getLocationInWindow gives the top-left corner; width and height complete the
                    // rectangle.
                    focusedViewOnActionDown.getLocationInWindow(location);
                    viewBounds.set(location[0], location[1],
                            location[0] + focusedViewOnActionDown.getWidth(), location[1] + focusedViewOnActionDown.getHeight());
                    // The bounds and the touch point are both relative to the window.
                    touchWasInsideFocusedView = viewBounds.contains((int) event.getX(), (int) event.getY());
                }

                break;
            case MotionEvent.ACTION_UP:
                if (focusedViewOnActionDown != null) {
                    // Dispatching first lets the tapped view take focus before getCurrentFocus is
                    // read.
                    boolean retValue = super.dispatchTouchEvent(event);
                    View view = getCurrentFocus();

                    if (focusedViewOnActionDown.equals(view)) {
                        if (touchWasInsideFocusedView) {
                            return retValue;
                        }
                    } else {
                        if (view instanceof EditText) {
                            return retValue;
                        }
                    }

                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);

                    // Focus is cleared after the keyboard is hidden, using the token of the view
                    // that held focus at touch-down.
                    focusedViewOnActionDown.clearFocus();
                    return retValue;
                }
                break;
        }
        // Other actions, and taps that began with nothing focused, pass through unchanged.
        return super.dispatchTouchEvent(event);
    }
}
