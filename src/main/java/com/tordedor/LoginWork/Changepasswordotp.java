/*
 * Lets a user set a new password for the contact passed in the "contact" intent extra. Submit
 * first checks that both fields match and that the device is online. changePassword then validates
 * both fields and posts the contact, the new password and the user type "user" to the
 * ForgotPassword endpoint. On success the user goes to Login and this screen finishes, while the
 * back button and the back layout return to ForgotPassword. dispatchTouchEvent hides the soft
 * keyboard when a tap ends away from the focused field.
 */
package com.tordedor.LoginWork;

import android.app.ProgressDialog;
import android.content.Context;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Changepasswordotp extends AppCompatActivity
{
    EditText confirmpassworded, newpassworded;
    String confirm, newpass;
    LinearLayout back;
    TextView submit;
    ProgressDialog pd;
    SharedPreferences pref;
    /**
     * contact is read once in onCreate and sent unchanged; it is null when the activity was
     * started without a "contact" extra.
     */
    String uid, contact;
    /**
     * Set on ACTION_DOWN and read on the following ACTION_UP by dispatchTouchEvent.
     */
    private boolean touchWasInsideFocusedView;
    private View focusedViewOnActionDown;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepasswordotp);

        newpassworded = findViewById(R.id.newpasswordotp);
        confirmpassworded = findViewById(R.id.confirmpasswordotp);

        back = findViewById(R.id.backchangepasswordotp);
        submit = findViewById(R.id.submitchangepasswordotp);
        pd = new ProgressDialog(Changepasswordotp.this, R.style.AppCompatAlertDialogStyle);
        contact = getIntent().getStringExtra("contact");

        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both values are trimmed, so surrounding spaces never cause a mismatch. Two empty
                // fields count as a match and are then rejected by changePassword.
                confirm = confirmpassworded.getText().toString().trim();
                newpass = newpassworded.getText().toString().trim();

                if (!confirm.equals(newpass))
                {
                    Toast.makeText(Changepasswordotp.this, "Password not match", Toast.LENGTH_SHORT).show();
                } else
                {
                    if (CheckInternetConnection.checkConnection(Changepasswordotp.this))
                    {
                        changePassword();
                    } else
                    {
                        Toast.makeText(Changepasswordotp.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts a fresh ForgotPassword screen instead of returning to an earlier one, and
                // finish() removes this one from the stack.
                Intent intent = new Intent(Changepasswordotp.this, ForgotPassword.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
            }
        });


    }

    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(Changepasswordotp.this, ForgotPassword.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
    }

    /**
     * Requires at least one digit, one lowercase letter, one uppercase letter and one of @ # $ % ^
     * & + =, plus no whitespace and four or more characters. "Abc@12" matches, "abc@12" fails for
     * lack of an uppercase letter, and "Ab 1@" fails because of the space. The six-character
     * minimum comes from changePassword, not from this pattern.
     */
    public boolean isValidPassword(String password)
    {
        Pattern pattern;
        Matcher matcher;

        final String PASSWORD_PATTERN =
                "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * Checks the fields in order and stops at the first failure, marking only that field with
     * setError. The new password is checked for being empty, then for being shorter than six
     * characters, then against isValidPassword, and the confirm field goes through the same three
     * checks. The request is sent only when all six pass.
     */
    public void changePassword()
    {

        confirm = confirmpassworded.getText().toString().trim();
        newpass = newpassworded.getText().toString().trim();

        if (newpassworded.getText().toString().trim().equals(""))
        {
            newpassworded.setError("Enter new password");
        } else
        {
            if (newpassworded.getText().toString().trim().length() < 6)
            {
                // Checked before the pattern, so a five-character value such as "Ab@1x" gets the
                // length message even though it meets the pattern's own four-character minimum.
                newpassworded.setError("New password Length Must Be 6");
            } else
            {
                if (isValidPassword(newpassworded.getText().toString().trim()) == false)
                {
                    newpassworded.setError("password contains a combination of uppercase and lowercase letter and number and symbol.");
                } else
                {
                    if (confirmpassworded.getText().toString().trim().equals(""))
                    {
                        confirmpassworded.setError("Enter new password again");
                    } else
                    {
                        if (confirmpassworded.getText().toString().trim().length() < 6)
                        {
                            confirmpassworded.setError("Password Length Must Be 6");
                        } else
                        {
                            if (isValidPassword(confirmpassworded.getText().toString().trim()) == false)
                            {
                                confirmpassworded.setError("password contains a combination of uppercase and lowercase letter and number and symbol.");
                            } else
                            {
                                // The client key is the MD5 hex of a fixed string, so it is the
                                // same on every call.
                                String keyhash = getMd5Hash("contactpasswordtype");
                                final String contactno = contact;
                                String newpassword = newpassworded.getText().toString().trim();
                                final String usrtype = "user";
                                progressdialog();
                                RetrofitMaps service = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class);
                                Call<DeleteResponse> call = service.ForgotPassword(contactno, newpassword, usrtype);
                                call.enqueue(new Callback<DeleteResponse>()
                                {
                                    @Override
                                    public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response)
                                    {
                                        try
                                        {
                                            int statusCode = response.code();
                                            Log.e(MainActivity.TAG, String.valueOf(statusCode));
                                            if (statusCode == 200)
                                            {
                                                // Success needs both HTTP 200 and a body status of
                                                // "200"; a null body throws and is handled in the
                                                // catch block.
                                                if ((response.body().getStatus().equalsIgnoreCase("200")))
                                                {
                                                    // On success Login is opened and this activity is
                                                    // finished, so going back from Login does not return
                                                    // to this screen.
                                                    Intent intent = new Intent(Changepasswordotp.this, Login.class);
                                                    startActivity(intent);
                                                    finish();
                                                    Toast.makeText(Changepasswordotp.this, "Change password successfully", Toast.LENGTH_SHORT).show();
                                                    pd.dismiss();
                                                } else
                                                {
                                                    pd.dismiss();
                                                    Toast.makeText(Changepasswordotp.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            } else if (statusCode == 401)
                                            {
                                                // Only 401 and 404 get a specific message. A 500
                                                // just closes the dialog, and any other code gets
                                                // the generic message.
                                                Toast.makeText(Changepasswordotp.this, "Change password error", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                            } else if (statusCode == 500)
                                            {
                                                pd.dismiss();
                                            } else if (statusCode == 404)
                                            {
                                                pd.dismiss();
                                                Toast.makeText(Changepasswordotp.this, "Server timeout", Toast.LENGTH_SHORT).show();
                                            } else
                                            {
                                                pd.dismiss();
                                                Toast.makeText(Changepasswordotp.this, "Something went wrong in change password", Toast.LENGTH_SHORT).show();
                                            }

                                        } catch (Exception e)
                                        {
                                            pd.dismiss();
                                            Toast.makeText(Changepasswordotp.this, "Something went wrong in change password", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<DeleteResponse> call, Throwable t)
                                    {
                                        pd.dismiss();
                                        Toast.makeText(Changepasswordotp.this, "Something went wrong in change password", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the same 32-digit MD5 hex string as the fragment's routine, padding back the leading
     * zeros that BigInteger.toString(16) drops. When MD5 is unavailable the error is logged and
     * null is returned, and that null is what changePassword passes to RetrofitClient.getClient.
     */
    String getMd5Hash(String input)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5;
        } catch (NoSuchAlgorithmException e)
        {
            Log.e("MD5", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * The dialog cannot be dismissed by the back key or an outside touch; the request callbacks
     * close it.
     */
    public void progressdialog()
    {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
    }

    /**
     * Hides the keyboard when a tap ends away from the focused view. On ACTION_DOWN it records the
     * focused view and whether the touch fell inside that view's rectangle. All other actions, and
     * ACTION_DOWN itself, then go through the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                focusedViewOnActionDown = getCurrentFocus();
                if(focusedViewOnActionDown != null) {
                    // The rectangle is built from getLocationInWindow and the view's size. For
                    // example, a field at (40, 300) that is 600 wide and 120 high covers x from 40
                    // to 640 and y from 300 to 420, so a down event at (100, 350) counts as
                    // inside.
                    Rect outRect = new Rect();
                    int[] location = new int[2];
                    focusedViewOnActionDown.getLocationInWindow(location);
                    outRect.set(location[0], location[1],
                            location[0]+focusedViewOnActionDown.getWidth(),
                            location[1]+focusedViewOnActionDown.getHeight());
                    touchWasInsideFocusedView = outRect.contains((int)ev.getX(), (int)ev.getY());
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                if(focusedViewOnActionDown != null) {
                    // The up event is dispatched first, so the tap still reaches its target and
                    // focus can move before the check.
                    boolean handled = super.dispatchTouchEvent(ev);
                    View currentFocus = getCurrentFocus();
                    // The keyboard stays when the same view kept focus and the touch began inside
                    // it, or when focus moved to another EditText. In every other case it is
                    // hidden and the old view loses focus. For example, a tap outside the field
                    // that does not move focus closes the keyboard.
                    if( focusedViewOnActionDown.equals(currentFocus) ) {
                        if( touchWasInsideFocusedView ) {
                            return handled;
                        }
                    } else if( currentFocus instanceof EditText ) {
                        return handled;
                    }
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                    focusedViewOnActionDown.clearFocus();
                    return handled;
                }
                // If nothing was focused at ACTION_DOWN, the up event takes the normal dispatch
                // below.
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
