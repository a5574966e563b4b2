/*
 * Collects a star rating and a written description and posts them as user feedback through the
 * Retrofit client. The rating bar listener caches the current rating as text and as a float.
 * submitFeedback checks those cached values and the trimmed description, shows a blocking progress
 * dialog, then enqueues the call with an MD5-derived key. Every branch of the reply callback,
 * including the catch block and onFailure, dismisses the dialog; on success it swaps the input
 * layout for the thank-you layout. dispatchTouchEvent hides the keyboard when a tap moves away
 * from the focused field.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.MainActivity;
import com.tordedor.R;
import com.tordedor.Response.Delete.DeleteResponse;
import com.tordedor.SupportClass.CheckInternetConnection;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Feedbackact extends AppCompatActivity {

    RatingBar simpleRatingBar;
    /**
     * Holds the rating as text for the request body; it stays null until the rating bar listener
     * first fires.
     */
    String ratingvalue;
    /**
     * Holds the same rating as a float; it stays 0 until the listener fires, and submitFeedback
     * reads 0 as no rating chosen.
     */
    float ratingint;
    TextView submit;
    EditText discriptionED;
    LinearLayout back,aftersubmitlayout;
    LinearLayout beforesubmitlayout;
    ProgressDialog pd;
    String uid;
    SharedPreferences pref;
    ImageView one,two;
    /**
     * Set on every ACTION_DOWN and read on the following ACTION_UP, so the two touch phases share
     * this state.
     */
    private View focusedViewOnActionDown;
    private boolean touchWasInsideFocusedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackact);

        simpleRatingBar = findViewById(R.id.ratingBar);
        discriptionED = findViewById(R.id.feedbackdiscription);
        submit = findViewById(R.id.submitfeedback);
        back = findViewById(R.id.backfeedback);
        beforesubmitlayout = findViewById(R.id.submitlayout);
        aftersubmitlayout = findViewById(R.id.aftersubmitlayout);
        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        // uid is null when the key has never been stored, and it is sent to the server exactly as
        // read.
        uid = pref.getString("u_id", null);

        one = findViewById(R.id.fone);
        two = findViewById(R.id.ftwo);
        one.setColorFilter(getResources().getColor(R.color.applicationtextcolor));
        two.setColorFilter(getResources().getColor(R.color.applicationtextcolor));

        // Starts with the form visible and the thank-you layout hidden; a successful submit
        // reverses this.
        beforesubmitlayout.setVisibility(View.VISIBLE);
        aftersubmitlayout.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish so the closing activity uses these exit animations.
                overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Connectivity is checked on each click, so the button works again once the
                // network returns.
                if (CheckInternetConnection.checkConnection(Feedbackact.this)) {
                submitFeedback();
                } else {
                    Toast.makeText(Feedbackact.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();

                }

            }
        });

        simpleRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Reads the value from the bar itself and converts it to text; for example, three
                // and a half stars gives "3.5".
                ratingvalue = String.valueOf(simpleRatingBar.getRating());
                ratingint = simpleRatingBar.getRating();

            }
        });


    }

    @Override
    public void onBackPressed() {
        // The system back key closes the screen with the same animation as the on-screen back
        // button.
        finish();
        overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
    }
    public void submitFeedback() {


        // Counts the trimmed text. For example, "  nice app " trims to "nice app", which is 8
        // characters, so the error is shown and nothing is sent.
        if (discriptionED.getText().toString().trim().length()<10) {
            discriptionED.setError("Plaese give a proper discription about application.");
        } else if (discriptionED.getText().toString().trim().length()<0) {
            discriptionED.setError("Enter discription");
        }else if (ratingint == 0) {
            Toast.makeText(Feedbackact.this, "Please select ratings.", Toast.LENGTH_SHORT).show();
        } else {
            // The hash of a fixed string is recomputed on each submit and passed to getClient as
            // the client key.
            final String keyhash = getMd5Hash("rattingdescriptionuser_typeu_id");
            // The dialog cannot be cancelled, so every callback path below must dismiss it to
            // release the screen.
            progressdialog();

            String discpritiontext = discriptionED.getText().toString().trim();

            // enqueue runs the request asynchronously, and Retrofit on Android delivers onResponse
            // and onFailure on the main thread, so views can be updated directly.
            RetrofitClient.getClient(keyhash)
                    .create(RetrofitMaps.class)
                    .Feedback(ratingvalue,discpritiontext,"user",uid).enqueue(new Callback<DeleteResponse>() {
                @Override
                public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {


                    try {
                        int code = response.code();
                        Log.e(MainActivity.TAG,String.valueOf(code));
                        // The HTTP code and the body's own status field are checked separately. A
                        // 200 reply with a null body throws here, and the catch below dismisses
                        // the dialog and shows the failure message.
                        if (code == 200  && response.body().getStatus().equalsIgnoreCase("200")) {

                            Toast.makeText(Feedbackact.this,"Thank you for feedback",Toast.LENGTH_SHORT).show();
                            beforesubmitlayout.setVisibility(View.GONE);
                            aftersubmitlayout.setVisibility(View.VISIBLE);
                            pd.dismiss();

                        } else if (code == 200) {
                            // A body status of "202" leaves the form visible, so the user stays on
                            // the input layout.
                            if (response.body().getStatus().equalsIgnoreCase("202")) {
                                Toast.makeText(Feedbackact.this, "feedback already given.", Toast.LENGTH_SHORT).show();
                                beforesubmitlayout.setVisibility(View.VISIBLE);
                                aftersubmitlayout.setVisibility(View.GONE);
                                pd.dismiss();
                            } else {
                                // For any other body status, the server's own message is shown.
                                pd.dismiss();
                                Toast.makeText(Feedbackact.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        } else if (code == 401) {
                            Toast.makeText(Feedbackact.this, "Error in feedback given.", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        } else if (code == 500) {
                            // handle server error cases
                            pd.dismiss();
                        } else if (code == 404) {
                            // An HTTP 404 is reported to the user as a timeout.
                            pd.dismiss();
                            Toast.makeText(Feedbackact.this, "Server timeout", Toast.LENGTH_SHORT).show();
                        } else {
                            pd.dismiss();
                            Toast.makeText(Feedbackact.this, "Something went wrong in feedback", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // handle app crash cases
                        pd.dismiss();
                        Toast.makeText(Feedbackact.this, "Something went wrong in feedback", Toast.LENGTH_SHORT).show();
                    }


                }

                @Override
                public void onFailure(Call<DeleteResponse> call, Throwable t) {
                    // Covers network or conversion failures where no HTTP response was received.
                    pd.dismiss();
                    Toast.makeText(Feedbackact.this, "Something went wrong in feedback", Toast.LENGTH_SHORT).show();

                }
            });

        }

    }
    /**
     * Hashes the platform-default bytes of input and reads the digest as an unsigned BigInteger in
     * hex. Leading zero nibbles are dropped by toString, so a digest starting 0x0a prints 31
     * characters and the loop pads it back to 32. Returns null if MD5 is not available.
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
            Log.e("MD5", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Shows the spinner and then makes it non-cancelable, so neither back nor an outside tap can
     * hide it while the request is pending.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Remembers which view had focus when the finger went down, and whether the touch
                // started inside it.
                focusedViewOnActionDown = getCurrentFocus();
                if(focusedViewOnActionDown != null){
                    Rect r = new Rect();
                    int[] coordinates = new int[2];
                    focusedViewOnActionDown.getLocationInWindow(coordinates);

                    // Builds the view's window bounds. For example, location (40,300) and size
                    // 600x120 give the rectangle (40,300,640,420), and a tap at (100,350) counts
                    // as inside.
                    r.set(coordinates[0], coordinates[1], coordinates[0] +
                                    focusedViewOnActionDown.getWidth(), coordinates[1] +
                                    focusedViewOnActionDown.getHeight());

                    final int eventX = (int) ev.getX();
                    final int eventY = (int) ev.getY();

                    touchWasInsideFocusedView = r.contains(eventX, eventY);
                }
                break;

            case MotionEvent.ACTION_UP: {
                if(focusedViewOnActionDown != null){
                    // Dispatches first so that a tapped field can take focus before the old and
                    // new focus are compared.
                    boolean touchEventResponse = super.dispatchTouchEvent(ev);
                    View currentFocusView = getCurrentFocus();

                    // The keyboard stays open if focus stayed on the same view and the touch began
                    // inside it, or if focus moved to another EditText.
                    if(focusedViewOnActionDown.equals(currentFocusView)){
                        if(touchWasInsideFocusedView){
                            return touchEventResponse;
                        }
                    }
                    else if(currentFocusView instanceof EditText){
                        // you can add more classes here that would have functionality like EditText
                        return touchEventResponse;
                    }
                    // Otherwise the keyboard is hidden and focus cleared, and the already computed
                    // dispatch result is returned, so the event is not delivered twice.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                    focusedViewOnActionDown.clearFocus();
                    return touchEventResponse;
                }
                break;
            }
            default: break;
        }

        // ACTION_DOWN, other actions, and an ACTION_UP with no focused view all pass through
        // unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
