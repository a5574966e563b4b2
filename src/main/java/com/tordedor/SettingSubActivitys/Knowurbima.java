/*
 * Sends a request built from four fields to the knowyourbima endpoint. onCreate reads u_id from
 * the Prefrence store and wires the submit and back controls. Submit validates the fields in
 * order, checks connectivity and calls userData. userData shows a blocking progress dialog, hashes
 * the parameter names into the client key and enqueues the call. The callback closes the dialog on
 * every path and finishes the screen only on success.
 */
package com.tordedor.SettingSubActivitys;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.MainActivity;
import com.tordedor.R;
import com.tordedor.Response.Knowurbima.Knowurbimaresponse;
import com.tordedor.SupportClass.CheckInternetConnection;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Know your bima" request form: title, name, email and contact, posted with "app" as its origin.
 * Closes on success.
 */
public class Knowurbima extends AppCompatActivity {

    LinearLayout back;
    EditText titleED, nameED, emailED, contactED;
    TextView submitTV;
    /**
     * Passed to the call as the stored text, without parsing; it is null if u_id was never stored.
     */
    String uid;
    SharedPreferences pref;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowurbima);
        back = findViewById(R.id.backknowurbima);
        titleED = findViewById(R.id.knowurbimatitle);
        nameED = findViewById(R.id.knowurbimaname);
        emailED = findViewById(R.id.knowurbimaemail);
        contactED = findViewById(R.id.knowurbimacontact);
        submitTV = findViewById(R.id.knowurbimasubmit);
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        uid = pref.getString("u_id", null);
        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);

        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first blank field after trimming is marked and nothing is sent; with title
                // and contact both blank, only the title is marked.
                if (titleED.getText().toString().trim().equals("")) {
                    titleED.setError("Enter title");
                } else if (nameED.getText().toString().trim().equals("")) {
                    nameED.setError("Enter name");
                } else if (emailED.getText().toString().trim().equals("")) {
                    emailED.setError("Enter email");
                } else if (contactED.getText().toString().trim().equals("")) {
                    contactED.setError("Enter contact number");
                } else if (CheckInternetConnection.checkConnection(Knowurbima.this)) {
                    userData();
                } else {
                    Toast.makeText(Knowurbima.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back bar and the back button both just finish, returning to whatever screen
                // started this one.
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

    public void userData() {
        // The key text joins the six parameter names in call order, the last being from, whose
        // value is the fixed text app; its MD5 goes to getClient.
        String keyhash = getMd5Hash("u_idtitlenameemailcontactfrom");
        // The dialog is up before the call is queued, and every branch of the callback closes it.
        progressdialog();
        Call<Knowurbimaresponse> call = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class)
                .knowyourbima(uid,
                        titleED.getText().toString().trim(),
                        nameED.getText().toString().trim(),
                        emailED.getText().toString().trim(),
                        contactED.getText().toString().trim(),
                        "app");
        call.enqueue(new Callback<Knowurbimaresponse>() {
            @Override
            public void onResponse(Call<Knowurbimaresponse> call, Response<Knowurbimaresponse> response) {
                try {
                    int code = response.code();
                    Log.e(MainActivity.TAG, String.valueOf(code));
                    // Success needs HTTP 200 and a body status of 200, ignoring case. Any other
                    // status on a 200, or a null body that throws here, ends in a plain dismiss
                    // with the form kept.
                    if (code == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                        Toast.makeText(Knowurbima.this, "Submitted successfully", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                        finish();
                        overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
                    } else if (code == 401) {
                        Toast.makeText(Knowurbima.this, "Submit error", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    } else if (code == 500) {
                        pd.dismiss();
                    } else if (code == 404) {
                        pd.dismiss();
                        Toast.makeText(Knowurbima.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Knowurbimaresponse> call, Throwable t) {
                // Network failure or an unreadable reply; the screen stays open with its input for
                // a retry.
                pd.dismiss();
                Toast.makeText(Knowurbima.this, "Something went wrong in submit", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the hex of the MD5 digest, left-padded to 32 digits because BigInteger.toString(16)
     * drops leading zeros. For example, a first byte of 0x00 gives at most 30 digits before
     * padding. Returns null if MD5 is unavailable.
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
     * Blocking and not cancelable; only the callback dismisses it.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }
}
