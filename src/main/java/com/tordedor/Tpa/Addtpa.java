/*
 * Screen that adds a new TPA record or edits an existing one, with the mode chosen by whether the
 * launching intent carries an "id" extra. onCreate takes the user id from shared preferences and,
 * in edit mode, prefills the six fields from the intent extras. Submit checks connectivity, then
 * runs addtpadetail or edittpadetail. Each one validates the fields in a fixed order, shows a
 * blocking progress dialog and sends one request through RetrofitClient keyed with an MD5 hash. On
 * HTTP 200 it opens Tpalist and closes this screen. The back button and the system back key also
 * return to Tpalist, and dispatchTouchEvent hides the keyboard on taps outside the focused field.
 */
package com.tordedor.Tpa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.Toast;

import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.R;
import com.tordedor.Response.Tpa.Tparesponse;
import com.tordedor.SupportClass.CheckInternetConnection;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Addtpa extends AppCompatActivity{

    LinearLayout back,submit;
    EditText enrollnumberED,companynameED,nameoftpaED,contactoftpaED,validyearEd,companycontactnumberED;
    /**
     * These strings first hold the values prefilled from the extras, and are then overwritten with
     * the trimmed form text just before a request is sent.
     */
    String idintent,enrollnointentid,companynameintentid,nameoftpaintent,contactoftpaintent,validyearintent,uidintent,companycontactnumberintent;
    /**
     * Recomputed at the start of each submit and passed to RetrofitClient.getClient.
     */
    String  keyhash;
    public static String TAG="Claim";
    ProgressDialog pd;
    /**
     * Decides the mode for the life of the screen: null means add and any value means edit. It is
     * read again on every submit click.
     */
    String id;
    SharedPreferences pref;
    /**
     * Set on ACTION_DOWN and read on ACTION_UP, so the keyboard logic compares the focus from
     * before and after the same tap.
     */
    private View focusedViewOnActionDown;
    private boolean touchWasInsideFocusedView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtpa);
        back = findViewById(R.id.backpressaddtpa);
        enrollnumberED = findViewById(R.id.enrollnumbertpa);
        contactoftpaED = findViewById(R.id.tpacontactnumber);
        companynameED = findViewById(R.id.companynametpa);
        nameoftpaED = findViewById(R.id.nameoftpa);
        validyearEd = findViewById(R.id.validyeartotpa);
        companycontactnumberED = findViewById(R.id.companycontactnumbertpa);
        submit = findViewById(R.id.submittpadetail);
        pref = getSharedPreferences("Prefrence",MODE_PRIVATE);
        // Null when the preference was never saved. In edit mode it is replaced by the "uid"
        // extra.
        uidintent = pref.getString("u_id",null);
        // Created once and reused by both submit paths through progressdialog().
        pd = new ProgressDialog(Addtpa.this,R.style.AppCompatAlertDialogStyle);
        Bundle extras = getIntent().getExtras();
        // With no extras at all, id stays null and the screen opens as an empty add form.
        if(extras!=null)
        {
            id = extras.getString("id");
            // An intent that has extras but no "id" is treated as add mode, and the intent fields
            // are cleared.
            if(id ==null)
            {
                idintent = null;
                enrollnointentid = null;
                companynameintentid = null;
                companycontactnumberintent = null;
                nameoftpaintent = null;
                contactoftpaintent = null;
                validyearintent = null;


            }
            else
            {
                // Editing an existing TPA: prefill the form from the extras
                idintent = extras.getString("id");
                // In edit mode the uid sent to the server comes from the intent, not from the
                // preference read above.
                uidintent  = extras.getString("uid");
                enrollnointentid = extras.getString("enrollnumber");
                companynameintentid = extras.getString("cname");
                nameoftpaintent = extras.getString("tpaname");
                contactoftpaintent = extras.getString("tpacontact");
                validyearintent = extras.getString("validupto");
                companycontactnumberintent = extras.getString("ccontact");
                enrollnumberED.setText(enrollnointentid);
                companynameED.setText(companynameintentid);
                nameoftpaED.setText(nameoftpaintent);
                contactoftpaED.setText(contactoftpaintent);
                validyearEd.setText(validyearintent);
                companycontactnumberED.setText(companycontactnumberintent);
            }
        }
        // Opens a fresh Tpalist and finishes this screen instead of only popping it, the same as
        // onBackPressed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(Addtpa.this,Tpalist.class);
                startActivity(ii);
                finish();
                overridePendingTransition(R.xml.left_to_righ,R.xml.right_to_left);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches repeat the connectivity check and show the same toast when
                // offline; only the method called differs.
                if(id ==null)
                {
                    if (CheckInternetConnection.checkConnection(Addtpa.this)) {
                        addtpadetail();
                    } else {
                        Toast.makeText(Addtpa.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
                else if(id != null)
                {
                    if (CheckInternetConnection.checkConnection(Addtpa.this)) {
                        edittpadetail();
                    } else {
                        Toast.makeText(Addtpa.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        Intent ii = new Intent(this, Tpalist.class);
        startActivity(ii);
        finish();
        overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
    }
    // Hides the soft keyboard when the user taps outside the focused field
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                focusedViewOnActionDown = getCurrentFocus();
                if (focusedViewOnActionDown != null) {
                    Rect viewRect = new Rect();
                    int[] location = new int[2];
                    focusedViewOnActionDown.getLocationInWindow(location);
                    // The rectangle is built from the field's position in the window. For example,
                    // a field at (40,300) sized 600x120 gives (40,300)-(640,420), and a touch at
                    // (100,350) counts as inside.
                    viewRect.set(
                            location[0],
                            location[1],
                            location[0] + focusedViewOnActionDown.getWidth(),
                            location[1] + focusedViewOnActionDown.getHeight());
                    touchWasInsideFocusedView = viewRect.contains((int) event.getX(), (int) event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (focusedViewOnActionDown != null) {
                    // The event is dispatched first, so any focus change caused by this tap is
                    // already applied when getCurrentFocus is read below.
                    boolean handled = super.dispatchTouchEvent(event);
                    View focusedViewOnActionUp = getCurrentFocus();
                    // The keyboard stays up when the same field keeps focus and the tap landed
                    // inside it, or when focus moved to another EditText. Every other case falls
                    // through to hiding it.
                    if (focusedViewOnActionDown.equals(focusedViewOnActionUp)) {
                        if (touchWasInsideFocusedView) {
                            return handled;
                        }
                    } else if (focusedViewOnActionUp instanceof EditText) {
                        return handled;
                    }
                    // The window token of the field focused at touch-down is used, because that is
                    // the view the keyboard was opened for.
                    InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                    focusedViewOnActionDown.clearFocus();
                    return handled;
                }
                break;
        }
        // Other actions, and taps with no focused view, are passed on unchanged.
        return super.dispatchTouchEvent(event);
    }
    /**
     * Checks the six fields in a fixed order and marks only the first empty one (after trimming)
     * with an error. No request is sent until all six are non-empty.
     */
    public void addtpadetail(){
        // The input is a constant, so the key is the same on every call.
        keyhash = getMd5Hash("u_idenroll_noc_namec_contacttpa_nametpa_contactvalid_up_toid");

        if(enrollnumberED.getText().toString().trim().equals(""))
        {
            enrollnumberED.setError("Enter TPA enroll no.");
        }
        else if(nameoftpaED.getText().toString().trim().equals("")) {
                nameoftpaED.setError("Enter name of TPA");
            }
        else if(companynameED.getText().toString().trim().equals(""))
        {
            companynameED.setError("Enter TPA company name");
        }
        else if(contactoftpaED.getText().toString().trim().equals(""))
        {
            contactoftpaED.setError("Enter TPA contact no.");
        }
            else if(validyearEd.getText().toString().trim().equals(""))
            {
                validyearEd.setError("Enter valid year");
            }
        else if(companycontactnumberED.getText().toString().trim().equals(""))
        {
            companycontactnumberED.setError("Enter company contact number");
        }
            else
        {
            // The dialog is shown before the request and dismissed on every response path, in the
            // catch block and in onFailure.
            progressdialog();
            enrollnointentid = enrollnumberED.getText().toString().trim();
            companynameintentid = companynameED.getText().toString().trim();
            companycontactnumberintent = companycontactnumberED.getText().toString().trim();
            nameoftpaintent = nameoftpaED.getText().toString().trim();
            contactoftpaintent =  contactoftpaED.getText().toString().trim();
            validyearintent = validyearEd.getText().toString().trim();
            // Arguments are sent in this order: uid, enroll number, company name, company contact,
            // TPA name, TPA contact, valid year, then the literal "abc" in the last slot, where
            // the edit path sends the record id.
            RetrofitClient.getClient(keyhash)
                    .create(RetrofitMaps.class)
                    .addtpa(uidintent,enrollnointentid,companynameintentid,companycontactnumberintent,nameoftpaintent,contactoftpaintent,validyearintent,"abc" )
                    .enqueue(new Callback<Tparesponse>() {
                        @Override
                        public void onResponse(Call<Tparesponse> call, Response<Tparesponse> response) {
                            try
                            {
                                // Only 200 counts as success. 401 gets its own message, and 500
                                // and every other code share one generic message.
                                if(response.code() ==200)
                                {
                                    Toast.makeText(Addtpa.this, "Add TPA successfully", Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(Addtpa.this,Tpalist.class);
                                    startActivity(i);
                                    finish();
                                    overridePendingTransition(R.xml.enter,R.xml.exit);
                                    pd.dismiss();
                                }
                                else if(response.code() ==401)
                                {
                                    Toast.makeText(Addtpa.this, "Add TPA error", Toast.LENGTH_SHORT).show();
                                    pd.dismiss();
                                }
                                else if(response.code() ==500)
                                {
                                    pd.dismiss();
                                    Toast.makeText(Addtpa.this, "Something went wrong in add TPA", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    pd.dismiss();
                                    Toast.makeText(Addtpa.this, "Something went wrong in add TPA", Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch(Exception e)
                            {
                                pd.dismiss();
                                Toast.makeText(Addtpa.this, "Something went wrong in add TPA", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(Call<Tparesponse>call, Throwable t) {
                            pd.dismiss();
                            Toast.makeText(Addtpa.this, "Something went wrong in add TPA", Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }
    /**
     * Same validation order, value capture and progress handling as addtpadetail, but the last
     * request argument is idintent from the launching intent and the messages say Edit. Its catch
     * block only dismisses the dialog and shows no toast.
     */
    public void edittpadetail(){
        keyhash = getMd5Hash("u_idenroll_noc_namec_contacttpa_nametpa_contactvalid_up_toid");

        if(enrollnumberED.getText().toString().trim().equals(""))
        {
            enrollnumberED.setError("Enter TPA enroll no.");
        }
        else if(nameoftpaED.getText().toString().trim().equals("")) {
                nameoftpaED.setError("Enter name of TPA");
            }
        else if(companynameED.getText().toString().trim().equals(""))
        {
            companynameED.setError("Enter TPA company name");
        }
        else if(contactoftpaED.getText().toString().trim().equals(""))
        {
            contactoftpaED.setError("Enter TPA contact no.");
        }
            else if(validyearEd.getText().toString().trim().equals(""))
            {
                validyearEd.setError("Enter valid year");
            }
        else if(companycontactnumberED.getText().toString().trim().equals(""))
        {
            companycontactnumberED.setError("Enter company contact number");
        }
            else
        {
            progressdialog();
            enrollnointentid = enrollnumberED.getText().toString().trim();
            companynameintentid = companynameED.getText().toString().trim();
            companycontactnumberintent = companycontactnumberED.getText().toString().trim();
            nameoftpaintent = nameoftpaED.getText().toString().trim();
            contactoftpaintent =  contactoftpaED.getText().toString().trim();
            validyearintent = validyearEd.getText().toString().trim();
            RetrofitClient.getClient(keyhash)
                    .create(RetrofitMaps.class)
                    .addtpa(uidintent,enrollnointentid,companynameintentid,companycontactnumberintent,nameoftpaintent,contactoftpaintent,validyearintent,idintent )
                    .enqueue(new Callback<Tparesponse>() {
                        @Override
                        public void onResponse(Call<Tparesponse> call, Response<Tparesponse> response) {
                            try
                            {
                                if(response.code() ==200)
                                {
                                    Toast.makeText(Addtpa.this, "Edit TPA successfully", Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(Addtpa.this,Tpalist.class);
                                    startActivity(i);
                                    finish();
                                    overridePendingTransition(R.xml.enter,R.xml.exit);
                                    pd.dismiss();
                                }
                                else if(response.code() ==401)
                                {
                                    Toast.makeText(Addtpa.this, "Edit TPA error", Toast.LENGTH_SHORT).show();
                                    pd.dismiss();
                                }
                                else if(response.code() ==500)
                                {
                                    pd.dismiss();
                                    Toast.makeText(Addtpa.this, "Something went wrong in Edit TPA", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    pd.dismiss();
                                    Toast.makeText(Addtpa.this, "Something went wrong in Edit TPA", Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch(Exception e)
                            {
                                pd.dismiss();
                            }
                        }
                        @Override
                        public void onFailure(Call<Tparesponse>call, Throwable t) {
                            pd.dismiss();
                            Toast.makeText(Addtpa.this, "Something went wrong in Edit TPA", Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }
    /**
     * Returns the lowercase hex MD5 digest of the input's bytes in the platform default charset,
     * padded to 32 characters. Returns null if MD5 is unavailable.
     */
    String getMd5Hash(String input) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] messageDigest = digest.digest(input.getBytes());
            // Signum 1 makes the 16 digest bytes read as a non-negative number, so a leading byte
            // of 0x80 or above does not give a minus sign.
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);

            // toString(16) drops leading zeros. A digest whose first byte is 0x0a yields 31 hex
            // digits starting with "a", and one "0" is added in front.
            while (md5.length() < 32)
                md5 = "0" + md5;

            return md5;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Shows the shared dialog and makes it impossible to dismiss by tapping outside or pressing
     * back, so it stays up until a request callback dismisses it.
     */
    public void progressdialog() {
        {
            pd.setMessage("Loading...");
            pd.show();
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);

        }
    }
}
