/*
 * Lets the user submit a referral code once and shows the code already on record. onCreate reads
 * the user id and the cached "refer" and "code" values from the "Prefrence" preferences to set the
 * submit button and field, then starts getlistdata, whose later reply can overwrite both the
 * screen and those values. Submitting calls addrefercode, which blocks the screen with a dialog,
 * sends the id and trimmed code, and on an "inserted" reply stores "addsuccess" and closes.
 * dispatchTouchEvent hides the keyboard when a tap ends away from the focused field.
 */
package com.tordedor.SettingSubActivitys;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.R;
import com.tordedor.Response.Delete.DeleteResponse;
import com.tordedor.Response.GetList.GetListResponse;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromocodeAct extends AppCompatActivity {
    /**
     * Focused view captured on ACTION_DOWN and read again on the matching ACTION_UP; null when
     * nothing had focus, which makes ACTION_UP skip the keyboard logic.
     */
    private View focusedViewOnActionDown;
    /**
     * Whether the ACTION_DOWN point lay inside focusedViewOnActionDown; it is only read when that
     * view is non-null.
     */
    private boolean touchWasInsideFocusedView;
    LinearLayout backLI;
    EditText codeED;
    TextView submitTv;
    ProgressDialog pd;
    /**
     * uid is read once in onCreate and sent by both requests; refercodeSP and refervalueSP are the
     * code and result flag cached from earlier replies.
     */
    String uid, refercodeSP, refervalueSP;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promocode);
        backLI = findViewById(R.id.backpresspromocode);
        codeED = findViewById(R.id.couponcodeED);
        submitTv = findViewById(R.id.submitpromocode);
        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        // addrefercode parses this value with Integer.valueOf, so it must hold a decimal number
        // when the user submits.
        uid = pref.getString("u_id", null);
        refervalueSP = pref.getString("refer", null);
        refercodeSP = pref.getString("code", null);
        // The request starts before the cached flag is applied below, but its reply arrives later,
        // so the server's answer overrides the cached state once it lands.
        getlistdata();
        // "addsuccess" hides submit and restores the saved code; "error" or no stored value shows
        // it; any other stored value leaves the layout's own visibility.
        if (refervalueSP != null) {
            if (refervalueSP.equalsIgnoreCase("addsuccess")) {
                submitTv.setVisibility(View.GONE);
                if (refercodeSP != null) {
                    codeED.setText(refercodeSP);
                }
            } else if (refervalueSP.equalsIgnoreCase("error")) {
                submitTv.setVisibility(View.VISIBLE);
            }
        } else {
            submitTv.setVisibility(View.VISIBLE);
        }

        backLI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
            }
        });
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of trim(), a code of only spaces gets the field error and no request is
                // sent.
                if (codeED.getText().toString().trim().equalsIgnoreCase("")) {
                    codeED.setError("Enter MBC code");
                } else {
                    addrefercode();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
    }

    public void addrefercode() {
        // getMd5Hash of a fixed string gives the same 32-character key on every call; it is null
        // only if MD5 is unavailable.
        String keyreferadd = getMd5Hash("u_idrefer_codetype");
        // The dialog cannot be cancelled by the user, so each branch of both callbacks below must
        // dismiss it or the screen stays blocked.
        progressdialog();
        // uid is parsed to an int here, while getlistdata sends the same value as a string.
        RetrofitClient.getClient(keyreferadd).create(RetrofitMaps.class).referby(Integer.valueOf(uid), codeED.getText().toString().trim(), "user").
                enqueue(new Callback<DeleteResponse>() {
                    @Override
                    public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                        try {
                            int statuscode = response.code();
                            // An error code has no body, so message and status stay null. Any
                            // exception in this block ends in the catch, which only dismisses the dialog.
                            String message = response.body() == null ? null : response.body().getMessage();
                            String status = response.body() == null ? null : response.body().getStatus();
                            // Success needs HTTP 200, body status "200" and message "inserted",
                            // all compared without case. Only "refer" is written here; "code"
                            // keeps whatever getlistdata last stored.
                            if (statuscode == 200 && status.equalsIgnoreCase("200") && message.equalsIgnoreCase("inserted")) {
                                submitTv.setVisibility(View.GONE);
                                pref = getApplicationContext().getSharedPreferences("Prefrence", MODE_PRIVATE);
                                editor = pref.edit();
                                editor.putString("refer", "addsuccess");
                                editor.apply();
                                pd.dismiss();
                                Toast.makeText(PromocodeAct.this, "Add MBC code Success", Toast.LENGTH_SHORT).show();
                                finish();
                                overridePendingTransition(R.xml.enter, R.xml.exit);
                            } else if (statuscode == 200) {
                                pd.dismiss();
                                Toast.makeText(PromocodeAct.this, message, Toast.LENGTH_SHORT).show();
                            } else if (statuscode == 401) {
                                pd.dismiss();
                                Toast.makeText(PromocodeAct.this, "Add MBC code Error", Toast.LENGTH_SHORT).show();

                            } else if (statuscode == 500) {
                                pd.dismiss();

                            } else if (statuscode == 404) {
                                pd.dismiss();
                                Toast.makeText(PromocodeAct.this, "Server timeout", Toast.LENGTH_SHORT).show();
                            } else {
                                pd.dismiss();
                                Toast.makeText(PromocodeAct.this, "Something went wrong in Add MBC code", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            pd.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(Call<DeleteResponse> call, Throwable t) {
                        // Retrofit calls this for network errors and for replies it cannot
                        // convert, so both end with the same toast.
                        pd.dismiss();
                        Toast.makeText(PromocodeAct.this, "Something went wrong in Add MBC code", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    public void getlistdata() {
        String keygetlist = getMd5Hash("u_Id");
        // No dialog is shown for this lookup, and its failures are ignored, so the screen stays as
        // the cached flag set it.
        RetrofitClient.getClient(keygetlist).create(RetrofitMaps.class).GetlistData(uid).
                enqueue(new Callback<GetListResponse>() {
                    @Override
                    public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response) {
                        // Any exception here, such as a null body, is swallowed and leaves the UI
                        // as onCreate set it.
                        try {
                            int statuscode = response.code();
                            if (statuscode == 200) {
                                String status = response.body().getStatus();
                                if (status.equalsIgnoreCase("200")) {
                                    // A non-null details list, even an empty one, counts as
                                    // already referred: submit is hidden and "addsuccess" is
                                    // stored.
                                    if (response.body().getData().getReferDetails() != null) {
                                        submitTv.setVisibility(View.GONE);
                                        // Each entry overwrites the field and the saved "code", so
                                        // the last entry wins; entries with codes A then B leave B
                                        // shown and stored.
                                        for (int i = 0; i < response.body().getData().getReferDetails().size(); i++) {
                                            codeED.setText(response.body().getData().getReferDetails().get(i).getReferCode());
                                            pref = getApplicationContext().getSharedPreferences("Prefrence", MODE_PRIVATE);
                                            editor = pref.edit();
                                            editor.putString("code", response.body().getData().getReferDetails().get(i).getReferCode());
                                            editor.apply();
                                        }
                                        pref = getApplicationContext().getSharedPreferences("Prefrence", MODE_PRIVATE);
                                        editor = pref.edit();
                                        editor.putString("refer", "addsuccess");
                                        editor.apply();
                                    } else {
                                        submitTv.setVisibility(View.VISIBLE);
                                        pref = getApplicationContext().getSharedPreferences("Prefrence", MODE_PRIVATE);
                                        editor = pref.edit();
                                        editor.putString("refer", "error");
                                        editor.apply();
                                    }

                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(Call<GetListResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Hashes the input's bytes in the platform default charset and returns lowercase hex.
     * BigInteger drops leading zero digits, so the loop pads to 32; a digest starting with byte
     * 0x0a prints as 31 characters and gets one "0" prepended.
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
            // The null return is what getClient then receives as its key.
            return null;
        }
    }

    /**
     * Cancellation is locked right after show(); the flags still apply to the dialog while it is
     * showing.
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
                    // Dispatching before reading getCurrentFocus lets the tapped view take focus
                    // first, so the checks below see the result of this tap.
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
