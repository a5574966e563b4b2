/*
 * Sign-in with a mobile number and a one-time SMS code. sendotp requests the code. userLogin sends
 * the number, the code, the current location and the device id. On success it stores the returned
 * user id and opens MainActivity. Both requests share one blocking progress dialog and send the
 * MD5 hex of a fixed per-endpoint string as the key header. Their callbacks run on the main thread
 * through RetrofitClient's executor. The forgot link replaces this screen with ForgotPassword,
 * whose back action starts Login again.
 */
package com.tordedor.LoginWork;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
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
import com.tordedor.Response.Login.LoginResponse;
import com.tordedor.SupportClass.CheckInternetConnection;
import com.tordedor.locationtrakingclass.MyLocationTracker;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login with the mobile number and a one-time code sent by SMS. On success the user's id is kept
 * under "u_id" in "Prefrence" and MainActivity opens.
 */
public class Login extends AppCompatActivity {

    EditText contactED, otpED;
    TextView sendotpTV, loginTV;
    LinearLayout forgotLI;
    ProgressDialog pd;
    SharedPreferences pref;
    /**
     * Boxed Doubles filled from MyLocationTracker in userLogin just before the request and passed
     * to LoginData as they are.
     */
    Double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        contactED = findViewById(R.id.loginmobile);
        otpED = findViewById(R.id.loginotp);
        sendotpTV = findViewById(R.id.loginsendotp);
        loginTV = findViewById(R.id.loginsubmit);
        forgotLI = findViewById(R.id.loginforgot);
        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        // Same "Prefrence" file and mode that the user id is written to after a successful login.
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);

        sendotpTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contactED.getText().toString().trim().equals("")) {
                    contactED.setError("Enter mobile number");
                } else if (CheckInternetConnection.checkConnection(Login.this)) {
                    sendotp();
                } else {
                    Toast.makeText(Login.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        loginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is checked before the code, and both before the connection, so only
                // the first missing field is flagged.
                if (contactED.getText().toString().trim().equals("")) {
                    contactED.setError("Enter mobile number");
                } else if (otpED.getText().toString().trim().equals("")) {
                    otpED.setError("Enter OTP");
                } else if (CheckInternetConnection.checkConnection(Login.this)) {
                    userLogin();
                } else {
                    Toast.makeText(Login.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        forgotLI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login.this, ForgotPassword.class);
                startActivity(intent);
                // Finished rather than kept below, because ForgotPassword's back action starts a
                // new Login.
                finish();
                overridePendingTransition(R.xml.enter, R.xml.exit);
            }
        });
    }

    public void sendotp() {
        // Key string differs from userLogin's; each endpoint hashes its own.
        String keyhash = getMd5Hash("contactuser_type");
        progressdialog();
        Call<LoginResponse> call = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class)
                .loginotpsend(contactED.getText().toString().trim(), "user");
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                try {
                    int code = response.code();
                    Log.e(MainActivity.TAG, String.valueOf(code));
                    // HTTP 200 alone is not success; the body status must also read "200",
                    // compared ignoring case, otherwise the server's message is shown.
                    if (code == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("200")) {
                            Toast.makeText(Login.this, "OTP sent", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Login.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        pd.dismiss();
                    } else if (code == 401) {
                        Toast.makeText(Login.this, "Send OTP error", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    } else if (code == 500) {
                        pd.dismiss();
                    } else if (code == 404) {
                        pd.dismiss();
                        Toast.makeText(Login.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(Login.this, "Something went wrong in send OTP", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void userLogin() {
        String keyhash = getMd5Hash("contactotplatitudelongitudedevice_Iddevice_Token");
        // The tracker is created, read once and stopped straight away, so the login carries
        // whatever position it holds at this moment and GPS is not left running.
        MyLocationTracker myLocationTracker = new MyLocationTracker(Login.this);
        latitude = myLocationTracker.getLatitude();
        longitude = myLocationTracker.getLongitude();
        myLocationTracker.stopUsingGPS();
        // ANDROID_ID identifies the device to the server as device_Id.
        String deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        progressdialog();
        Call<LoginResponse> call = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class)
                .LoginData(contactED.getText().toString().trim(), otpED.getText().toString().trim(),
                        latitude, longitude, deviceid, "");
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                try {
                    int code = response.code();
                    Log.e(MainActivity.TAG, String.valueOf(code));
                    if (code == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("200")) {
                            // Written before MainActivity starts; apply updates the in-memory
                            // preferences at once, so the next screen can read it while the disk
                            // write finishes. Example: a data id of 42 is stored as the string
                            // "42".
                            pref.edit().putString("u_id", String.valueOf(response.body().getData().getId())).apply();
                            Intent intent = new Intent(Login.this, MainActivity.class);
                            startActivity(intent);
                            // finish keeps Login off the back stack, so back from MainActivity
                            // does not return to sign-in.
                            finish();
                            overridePendingTransition(R.xml.enter, R.xml.exit);
                        } else {
                            Toast.makeText(Login.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        pd.dismiss();
                    } else if (code == 401) {
                        // A 401 reply is reported to the user as a wrong number or code.
                        Toast.makeText(Login.this, "Invalid mobile number or OTP", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    } else if (code == 500) {
                        pd.dismiss();
                    } else if (code == 404) {
                        pd.dismiss();
                        Toast.makeText(Login.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Called for network errors or an unparsable body.
                pd.dismiss();
                Toast.makeText(Login.this, "Something went wrong in login", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same helper as in ForgotPassword: unsigned MD5 hex, left-padded with zeros to 32 characters,
     * or null if MD5 is unavailable.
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
     * Made non-cancelable so the dialog stays up until a callback dismisses it.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
    }
}
