/*
 * Lets the signed-in user set a new password. Submit first requires the two entries to match and
 * the device to be online. changePassword then checks each entry in turn and sends the stored user
 * id and new password through Retrofit. A shared progress dialog stays up from the request until
 * one of the callbacks dismisses it. A success result closes the screen, and every other result
 * shows a toast or closes the dialog silently. Touches that end away from the focused field hide
 * the keyboard and clear focus.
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
import com.tordedor.MainActivity;
import com.tordedor.R;
import com.tordedor.Response.ChangePassword.ChangePasswordResponse;
import com.tordedor.SupportClass.CheckInternetConnection;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasscode extends AppCompatActivity {

    EditText newpassworded;
    EditText confirmpassworded;
    String newpass, confirm, uid;
    LinearLayout back;
    TextView submit;
    ProgressDialog pd;
    /**
     * Both fields are captured at ACTION_DOWN and read again at ACTION_UP, where they decide
     * whether the keyboard is hidden.
     */
    private View focusedViewOnActionDown;
    private boolean touchWasInsideFocusedView;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passcode);
        newpassworded = findViewById(R.id.newpassword);
        confirmpassworded = findViewById(R.id.confirmpassword);
        back = findViewById(R.id.backchangepassword);
        submit = findViewById(R.id.submitchangepassword);
        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        // This is read once at creation. It is null if the key was never stored, and that value is
        // passed unchanged to the request call.
        uid = pref.getString("u_id", null);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Equality is tested before any other rule, so two empty fields count as a match
                // and reach changePassword, where the empty case is reported.
                confirm = confirmpassworded.getText().toString().trim();
                newpass = newpassworded.getText().toString().trim();
                if (confirm.equals(newpass)) {
                    if (CheckInternetConnection.checkConnection(ChangePasscode.this)) {
                        changePassword();
                    } else {
                        Toast.makeText(ChangePasscode.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ChangePasscode.this, "Password not match", Toast.LENGTH_SHORT).show();
                }
            }
        });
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

    /**
     * Requires at least one digit, one lowercase letter and one of @#$%^&+=, no whitespace, and at
     * least 4 characters. For example, "abc1@x" matches, while "Abc123" fails because it has no
     * symbol. Uppercase letters are not required.
     */
    public boolean isValidPassword(final String password) {
        Pattern pattern;
        Matcher matcher;
        String PASSWORD_PATTERN =
                "^(?=.*[0-9])(?=.*[a-z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }


    /**
     * Re-reads both fields and shows only the first failing rule as an error on its field. Length
     * under 6 is tested before the pattern, so the pattern's own minimum of 4 never decides.
     * Because submit already demanded equal text, the confirm checks repeat the same tests on the
     * same string.
     */
    public void changePassword() {
        confirm = confirmpassworded.getText().toString().trim();
        newpass = newpassworded.getText().toString().trim();
        if (newpassworded.getText().toString().trim().equals("")) {
            newpassworded.setError("Enter new password");
        } else if (newpassworded.getText().toString().trim().length() < 6) {
            newpassworded.setError("New password Length Must Be 6");
        } else if (isValidPassword(newpassworded.getText().toString().trim()) == false) {
            newpassworded.setError("password contains a combination of letter and number and symbol.");
        } else if (confirmpassworded.getText().toString().trim().equals("")) {
            confirmpassworded.setError("Enter new password again");
        } else if (confirmpassworded.getText().toString().trim().length() < 6) {
            confirmpassworded.setError("Password Length Must Be 6");
        } else if (isValidPassword(confirmpassworded.getText().toString().trim()) == false) {
            confirmpassworded.setError("password contains a combination of uppercase and lowercase letter and number and symbol.");
        } else {
            // The key is the MD5 hex of a fixed literal, so it is the same on every call.
            String keyhash = getMd5Hash("idpassword");
            String pass = newpassworded.getText().toString().trim();
            progressdialog();
            Call<ChangePasswordResponse> call = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class).ChangePassword(uid, pass);
            // The request runs asynchronously. The dialog shown just before cannot be cancelled,
            // so each branch below must dismiss it.
            call.enqueue(new Callback<ChangePasswordResponse>() {
                @Override
                public void onResponse(Call<ChangePasswordResponse> call, Response<ChangePasswordResponse> response) {

                    try {
                        int code = response.code();
                        Log.e(MainActivity.TAG, String.valueOf(code));
                        // Success needs both HTTP 200 and a body status of "200", compared
                        // ignoring case. An HTTP 200 with any other status shows the body's
                        // message instead.
                        if (code == 200) {
                            if (response.body().getStatus().equalsIgnoreCase("200")) {
                                finish();
                                overridePendingTransition(R.xml.enter, R.xml.exit);
                                Toast.makeText(ChangePasscode.this, "Change password successfully", Toast.LENGTH_SHORT).show();
                                pd.dismiss();
                            } else {
                                pd.dismiss();
                                Toast.makeText(ChangePasscode.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (code == 401) {
                            Toast.makeText(ChangePasscode.this, "Change password error", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        } else if (code == 500) {
                            // HTTP 500 only dismisses the dialog, and no message is shown.
                            pd.dismiss();
                        } else if (code == 404) {
                            pd.dismiss();
                            Toast.makeText(ChangePasscode.this, "Server timeout", Toast.LENGTH_SHORT).show();
                        } else {
                            pd.dismiss();
                            Toast.makeText(ChangePasscode.this, "Something went wrong in change password", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        pd.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ChangePasswordResponse> call, Throwable t) {
                    pd.dismiss();
                    Toast.makeText(ChangePasscode.this, "Something went wrong in change password", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Hashes the input's bytes in the platform default charset and renders the digest as lowercase
     * hex. BigInteger drops leading zeros, so a digest whose first byte is 0x0a would give 31
     * digits; the loop pads it back to 32. Returns null if MD5 is unavailable.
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
     * One dialog instance, created in onCreate, is reused for every request. It is made
     * non-cancelable so a stray tap cannot hide it mid-request.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
    }

    /**
     * At ACTION_UP the event is dispatched first, then focus is compared with the view focused at
     * ACTION_DOWN. The keyboard stays if focus is unchanged and the touch began inside that view,
     * or if focus moved to another EditText. In every other case the keyboard is hidden and focus
     * is cleared.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                focusedViewOnActionDown = getCurrentFocus();
                if (focusedViewOnActionDown != null) {
                    Rect rect = new Rect();
                    int[] corners = new int[2];
                    focusedViewOnActionDown.getLocationInWindow(corners);
                    rect.set(corners[0], corners[1], corners[0] + focusedViewOnActionDown.getWidth(),
                            corners[1] + focusedViewOnActionDown.getHeight());
                    touchWasInsideFocusedView = rect.contains((int) event.getX(), (int) event.getY());
                }
                // ACTION_DOWN only records state and then falls through to the normal dispatch at
                // the end.
                break;
            case MotionEvent.ACTION_UP:
                if (focusedViewOnActionDown != null) {
                    // Dispatching first lets focus changes caused by this tap show up in
                    // getCurrentFocus below.
                    boolean superResult = super.dispatchTouchEvent(event);
                    View focusedViewOnActionUp = getCurrentFocus();
                    if (focusedViewOnActionDown.equals(focusedViewOnActionUp)) {
                        if (touchWasInsideFocusedView) return superResult;
                    } else if (focusedViewOnActionUp instanceof EditText) return superResult;
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                    focusedViewOnActionDown.clearFocus();
                    return superResult;
                }
        }
        return super.dispatchTouchEvent(event);
    }
}
