/*
 * Sends a help request containing a title, a description, the stored user id, contact and email,
 * then shows a dialog with the reference number the server returns. onCreate reads the id from
 * preferences and the contact details from the Listget singleton, and computes the MD5 key once.
 * The submit click validates both fields and calls userData, which shows a blocking progress
 * dialog and enqueues the Retrofit call. On success, helpdialogworking shows the reference dialog,
 * and its OK button closes the activity. dispatchTouchEvent hides the keyboard when a tap moves
 * away from the focused field.
 */
package com.tordedor.SettingSubActivitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.R;
import com.tordedor.Response.Help.Helpresponse;
import com.tordedor.SupportClass.CheckInternetConnection;
import com.tordedor.SupportClass.Singletonclass.Listget;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HELP extends AppCompatActivity {
    LinearLayout back;

    EditText titleED, discriptionED;
    TextView submitTV;


    String uid, keyhash;
    SharedPreferences pref;
    ProgressDialog pd;
    /**
     * The singleton is fetched when the field is initialized, before onCreate runs.
     */
    Listget singleton = Listget.getInstance();
    String contact, email;
    Dialog helpopendilog;
    private View focusedViewOnActionDown;
    private boolean touchWasInsideFocusedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        back = findViewById(R.id.backpresshelp);
        titleED = findViewById(R.id.titlehelp);
        discriptionED = findViewById(R.id.discriptionhelp);
        submitTV = findViewById(R.id.submithelp);
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        uid = pref.getString("u_id", null);
        // The key is computed once here and reused for every submit from this screen.
        keyhash = getMd5Hash("u_idtitlemessagecontactemail");
        pd = new ProgressDialog(HELP.this, R.style.AppCompatAlertDialogStyle);
        // Contact and email are captured as they are at creation time and sent unchanged with each
        // request.
        contact = singleton.getProfiledata().getContact();
        email = singleton.getProfiledata().getEmail();

        // Connectivity is checked only once, here. When offline, no click listener is attached, so
        // the submit button does nothing for the life of this activity.
        if (CheckInternetConnection.checkConnection(this)) {
            submitTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Empty after trimming counts as missing, so input such as "   " is rejected.
                    if (titleED.getText().toString().trim().equalsIgnoreCase("")) {
                        titleED.setError("Enter title");
                    } else if (discriptionED.getText().toString().trim().equalsIgnoreCase("")) {
                        discriptionED.setError("Enter discription");
                    } else {
                        userData();
                    }

                }
            });
        } else {
            Toast.makeText(HELP.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the focused view and whether the touch began inside its window bounds,
                // for use on ACTION_UP.
                focusedViewOnActionDown = getCurrentFocus();
                if (focusedViewOnActionDown != null) {
                    Rect r = new Rect();
                    int[] coordinates = new int[2];
                    focusedViewOnActionDown.getLocationInWindow(coordinates);

                    r.set(coordinates[0], coordinates[1], coordinates[0] +
                                    focusedViewOnActionDown.getWidth(), coordinates[1] +
                                    focusedViewOnActionDown.getHeight());

                    final int eventX = (int) ev.getX();
                    final int eventY = (int) ev.getY();

                    touchWasInsideFocusedView = r.contains(eventX, eventY);
                }
                break;

            case MotionEvent.ACTION_UP: {
                if (focusedViewOnActionDown != null) {
                    // Dispatches before reading the focus, so a newly tapped field has already
                    // taken focus.
                    boolean touchEventResponse = super.dispatchTouchEvent(ev);
                    View currentFocusView = getCurrentFocus();

                    // The keyboard is kept for a touch inside the same focused view, or when focus
                    // moved to another EditText; otherwise it is hidden and focus cleared.
                    if (focusedViewOnActionDown.equals(currentFocusView)) {
                        if (touchWasInsideFocusedView) {
                            return touchEventResponse;
                        }
                    } else if (currentFocusView instanceof EditText) {
                        // you can add more classes here that would have functionality like EditText
                        return touchEventResponse;
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                    focusedViewOnActionDown.clearFocus();
                    return touchEventResponse;
                }
                break;
            }
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads the field text when called, so it sends exactly what passed validation in the click
     * handler.
     */
    public void userData() {
        progressdialog();
        RetrofitClient.getClient(keyhash)
                .create(RetrofitMaps.class)
                .help(uid,
                        titleED.getText().toString().trim(),
                        discriptionED.getText().toString().trim(),
                        contact,
                        email).enqueue(new Callback<Helpresponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<Helpresponse> call, Response<Helpresponse> response) {

                int code;
                try {
                    code = response.code();
                    // Success requires both HTTP 200 and a body status of "200". A null body or
                    // null data throws here, and the catch dismisses the dialog with a message.
                    if (code == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                        // The numeric id from the response data becomes the reference shown in the
                        // dialog; the dialog opens before the progress spinner is dismissed.
                        helpdialogworking(String.valueOf(response.body().getData().getId()));


                        pd.dismiss();
                    } else if (code == 200) {
                        // An HTTP 200 with any other body status shows the server's message and
                        // leaves the form for another try.
                        pd.dismiss();
                        Toast.makeText(HELP.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (code == 401) {
                        // A 401 only dismisses the spinner, with no message.
                        pd.dismiss();
                    } else if (code == 500) {
                        // handle server error cases
                        pd.dismiss();
                    } else if (code == 404) {
                        pd.dismiss();
                        Toast.makeText(HELP.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                        Toast.makeText(HELP.this, "Something went wrong in Submit", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                    Toast.makeText(HELP.this, "Something went wrong in Submit", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Helpresponse> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(HELP.this, "Something went wrong in Submit", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same padded hex MD5 as Feedbackact; here a missing algorithm returns null without logging.
     */
    String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * The spinner is made non-cancelable so the user cannot dismiss it while the request is
     * pending.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }

    public void helpdialogworking(final String refnumber) {


        // A new dialog is built on each success and stored in the field, so the OK listener can
        // dismiss it.
        helpopendilog = new Dialog(this);
        helpopendilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helpopendilog.setContentView(R.layout.helpcustomdialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = helpopendilog.getWindow();
        // Copies the window's current attributes, then overrides them: full screen width, height
        // that wraps the content, centred.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        // Outside taps are ignored, so the OK button is the way to close the dialog and the
        // screen.
        helpopendilog.setCanceledOnTouchOutside(false);
        helpopendilog.show();

        final TextView okhelp = helpopendilog.findViewById(R.id.okhelp);

        TextView tv = helpopendilog.findViewById(R.id.helpdialogtext);
        // The reference is inserted verbatim; for example, an id of 57 ends the text with "Your
        // reference no. is 57."
        String message = "Dear customer, Thanks for your kind sugesstion, valuable feedback, our expert team will get back to you soon, Your reference no. is " + refnumber + ".";
        tv.setText(message);
        okhelp.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the dialog before finish, so it is closed when the activity
                        // exits with the slide animation.
                        helpopendilog.dismiss();
                        finish();
                        overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
                    }
                });

    }
}
