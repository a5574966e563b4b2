/*
 * Two-step password recovery by SMS code. getotp asks the server to send a code to the entered
 * number. verifyotp checks the entered code and, on success, hands the number to Changepasswordotp
 * and closes this screen. Both requests share one blocking progress dialog and send an MD5 hex key
 * of a fixed per-endpoint string as the key header through RetrofitClient. Their callbacks run on
 * the main thread, so they touch views and toasts directly. Back, whether the system button or the
 * on-screen arrow, always restarts Login instead of returning to the previous screen.
 */
package com.tordedor.LoginWork;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.tordedor.Response.Delete.DeleteResponse;
import com.tordedor.SupportClass.CheckInternetConnection;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Forgot password: a code is sent to the number, and once verified Changepasswordotp sets the new
 * password for that number.
 */
public class ForgotPassword extends AppCompatActivity {

    EditText contactED, otpED;
    TextView getotpTV, submitTV;
    LinearLayout back;
    /**
     * One dialog serves both requests; it is made non-cancelable in progressdialog, so only the
     * response callbacks close it.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        contactED = findViewById(R.id.forgotpasswordmobile);
        otpED = findViewById(R.id.forgotpasswordotp);
        getotpTV = findViewById(R.id.forgotpasswordgetotp);
        submitTV = findViewById(R.id.forgotpasswordsubmit);
        back = findViewById(R.id.backforgotpassword);
        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);

        getotpTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so a number of only spaces counts as empty and no request is sent.
                if (contactED.getText().toString().trim().equals("")) {
                    contactED.setError("Enter mobile number");
                } else if (CheckInternetConnection.checkConnection(ForgotPassword.this)) {
                    getotp();
                } else {
                    Toast.makeText(ForgotPassword.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are checked before the connection, so the earliest missing field is
                // the one flagged.
                if (contactED.getText().toString().trim().equals("")) {
                    contactED.setError("Enter mobile number");
                } else if (otpED.getText().toString().trim().equals("")) {
                    otpED.setError("Enter OTP");
                } else if (CheckInternetConnection.checkConnection(ForgotPassword.this)) {
                    verifyotp();
                } else {
                    Toast.makeText(ForgotPassword.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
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
     * Starts Login and finishes this activity, so the back stack never keeps ForgotPassword behind
     * Login.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ForgotPassword.this, Login.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
    }

    public void getotp() {
        // Each endpoint gets its own key string; verifyotp hashes a different one.
        String keyhash = getMd5Hash("contactuser_typeemail");
        progressdialog();
        Call<DeleteResponse> call = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class)
                .GetforgotOtp(contactED.getText().toString().trim(), "user", "");
        call.enqueue(new Callback<DeleteResponse>() {
            @Override
            public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                try {
                    // HTTP code is checked first, then the body's own status string. Example: HTTP
                    // 200 with status "200" toasts "OTP sent"; HTTP 200 with any other status
                    // shows the server's message.
                    int code = response.code();
                    Log.e(MainActivity.TAG, String.valueOf(code));
                    if (code == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("200")) {
                            Toast.makeText(ForgotPassword.this, "OTP sent", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ForgotPassword.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        pd.dismiss();
                    } else if (code == 401) {
                        Toast.makeText(ForgotPassword.this, "Send OTP error", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    } else if (code == 500) {
                        pd.dismiss();
                    } else if (code == 404) {
                        pd.dismiss();
                        Toast.makeText(ForgotPassword.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DeleteResponse> call, Throwable t) {
                // Called for network errors or a body Gson cannot parse; no HTTP code is available
                // here.
                pd.dismiss();
                Toast.makeText(ForgotPassword.this, "Something went wrong in send OTP", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void verifyotp() {
        String keyhash = getMd5Hash("contactuser_typeotp");
        // Captured once as a final local so the callback forwards the number that was actually
        // verified, even if the field is edited while the request runs.
        final String contact = contactED.getText().toString().trim();
        progressdialog();
        Call<DeleteResponse> call = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class)
                .SendOtp(contact, "user", otpED.getText().toString().trim());
        call.enqueue(new Callback<DeleteResponse>() {
            @Override
            public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                try {
                    int code = response.code();
                    Log.e(MainActivity.TAG, String.valueOf(code));
                    if (code == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("200")) {
                            // Changepasswordotp receives the number under the "contact" extra.
                            Intent intent = new Intent(ForgotPassword.this, Changepasswordotp.class);
                            intent.putExtra("contact", contact);
                            startActivity(intent);
                            // Finishing here means back from the change-password screen does not
                            // return to this code entry.
                            finish();
                            overridePendingTransition(R.xml.enter, R.xml.exit);
                        } else {
                            Toast.makeText(ForgotPassword.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        pd.dismiss();
                    } else if (code == 401) {
                        Toast.makeText(ForgotPassword.this, "Invalid OTP", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    } else if (code == 500) {
                        pd.dismiss();
                    } else if (code == 404) {
                        pd.dismiss();
                        Toast.makeText(ForgotPassword.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DeleteResponse> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(ForgotPassword.this, "Something went wrong in verify OTP", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the input's default-charset bytes. BigInteger
     * with signum 1 treats the digest as unsigned, and toString(16) drops leading zeros. Example:
     * a digest whose first byte is 0x0a gives 31 hex digits, and the loop prepends one "0".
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
     * show comes before the cancel flags, but both flags take effect on the already showing
     * dialog, so taps outside and BACK cannot dismiss it.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
    }
}
