/*
 * Runs the add and delete requests for one emergency contact. onCreate reads u_id from the
 * Prefrence store, picks add or edit mode from the extras, and wires the three controls. Submit
 * validates, checks connectivity, shows the shared progress dialog and posts through
 * RetrofitClient with an MD5 key; delete does the same with the stored contact id. Both replies go
 * to ContactCallback, which closes the dialog on every path and reopens the list only on success.
 */
package com.tordedor.SettingSubActivitys;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.tordedor.Response.AddEmergencyContactList.AddContactListResponse;
import com.tordedor.SupportClass.CheckInternetConnection;

import java.math.BigInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds an emergency contact, or, when opened from a row of EmergencyContactList with that
 * contact's extras, shows it with a delete control. The list closed itself when it opened this
 * screen, so every way out opens it again.
 */
public class AddEmergencyContact extends AppCompatActivity {

    LinearLayout back;
    EditText nameED, contactED, emailED, relationED;
    TextView submitTV, deleteTV;
    /**
     * Submit parses uid with Integer.valueOf, so it must hold decimal digits; contactid stays null
     * outside edit mode.
     */
    String uid, contactid;
    SharedPreferences pref;
    /**
     * One dialog serves both actions; progressdialog shows it and only ContactCallback closes it.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_emergency_contact);
        back = findViewById(R.id.backaddemergencycontact);
        nameED = findViewById(R.id.addemergencycontactname);
        contactED = findViewById(R.id.addemergencycontactnumber);
        emailED = findViewById(R.id.addemergencycontactemail);
        relationED = findViewById(R.id.addemergencycontactrelation);
        submitTV = findViewById(R.id.addemergencycontactsubmit);
        deleteTV = findViewById(R.id.addemergencycontactdelete);
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        uid = pref.getString("u_id", null);
        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);

        Bundle extras = getIntent().getExtras();
        // Edit mode hangs on the contactid extra alone. A missing name, contact, emails or
        // relation extra gives setText(null), which leaves that field empty.
        if (extras != null && extras.getString("contactid") != null) {
            contactid = extras.getString("contactid");
            nameED.setText(extras.getString("contactname"));
            contactED.setText(extras.getString("contact"));
            emailED.setText(extras.getString("emails"));
            relationED.setText(extras.getString("relation"));
            // Delete is visible only when contactid is set, so its listener never sends a null id.
            deleteTV.setVisibility(View.VISIBLE);
        } else {
            deleteTV.setVisibility(View.GONE);
        }

        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in screen order and stop at the first blank field after trimming.
                // With name and email both blank, only the name shows an error; a field holding
                // only spaces counts as blank.
                if (nameED.getText().toString().trim().equals("")) {
                    nameED.setError("Enter name");
                } else if (contactED.getText().toString().trim().equals("")) {
                    contactED.setError("Enter contact number");
                } else if (emailED.getText().toString().trim().equals("")) {
                    emailED.setError("Enter email");
                } else if (relationED.getText().toString().trim().equals("")) {
                    relationED.setError("Enter relation");
                } else if (CheckInternetConnection.checkConnection(AddEmergencyContact.this)) {
                    progressdialog();
                    // The key string joins the names of the five parameters in call order, and is
                    // hashed before getClient gets it. Each text is trimmed again, so what is sent
                    // matches what was validated.
                    Call<AddContactListResponse> call = RetrofitClient.getClient(getMd5Hash("u_Idcontact_Namecontactemailrelation"))
                            .create(RetrofitMaps.class)
                            .AddEmergencyContactList(Integer.valueOf(uid),
                                    nameED.getText().toString().trim(),
                                    contactED.getText().toString().trim(),
                                    emailED.getText().toString().trim(),
                                    relationED.getText().toString().trim());
                    call.enqueue(new ContactCallback("Add contact successfully", "Add contact error"));
                } else {
                    Toast.makeText(AddEmergencyContact.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckInternetConnection.checkConnection(AddEmergencyContact.this)) {
                    progressdialog();
                    // Delete hashes only id, its single parameter, and sends the id taken from the
                    // extras.
                    Call<AddContactListResponse> call = RetrofitClient.getClient(getMd5Hash("id"))
                            .create(RetrofitMaps.class).DeleteEmergencyContactList(contactid);
                    call.enqueue(new ContactCallback("Delete contact successfully", "Delete contact error"));
                } else {
                    Toast.makeText(AddEmergencyContact.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Back, like the back bar that calls it, opens EmergencyContactList before finishing. The
     * transition set after finish applies to this exit.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AddEmergencyContact.this, EmergencyContactList.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
    }

    /** Add and delete answer alike: on success the list opens again and this screen closes. */
    class ContactCallback implements Callback<AddContactListResponse> {
        String success, error;

        ContactCallback(String success, String error) {
            this.success = success;
            this.error = error;
        }

        @Override
        public void onResponse(Call<AddContactListResponse> call, Response<AddContactListResponse> response) {
            try {
                int code = response.code();
                Log.e(MainActivity.TAG, String.valueOf(code));
                // Success needs HTTP 200 and a body status equal to 200, ignoring case. A 200 with
                // another status only closes the dialog in the last branch. A null body throws
                // inside the try and ends the same way.
                if (code == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                    Toast.makeText(AddEmergencyContact.this, success, Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    Intent intent = new Intent(AddEmergencyContact.this, EmergencyContactList.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.xml.enter, R.xml.exit);
                } else if (code == 401) {
                    Toast.makeText(AddEmergencyContact.this, error, Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                } else if (code == 404) {
                    pd.dismiss();
                    Toast.makeText(AddEmergencyContact.this, "Server timeout", Toast.LENGTH_SHORT).show();
                } else {
                    pd.dismiss();
                }
            } catch (Exception e) {
                pd.dismiss();
            }
        }

        @Override
        public void onFailure(Call<AddContactListResponse> call, Throwable t) {
            // Reached when no HTTP reply arrives or the reply cannot be converted; the form keeps
            // its text.
            pd.dismiss();
            Toast.makeText(AddEmergencyContact.this, "Something went wrong in emergency contact", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * BigInteger(1, digest) reads the 16 bytes as a positive number, and toString(16) drops
     * leading zeros, so the loop pads back to 32 hex digits. For example, a digest starting with
     * byte 0x0a yields 31 digits before one zero is added. Returns null only if the platform lacks
     * MD5.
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
     * Not cancelable, even by back or an outside touch, so a second request cannot start while one
     * is pending.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }
}
