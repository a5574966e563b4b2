/*
 * Collects three yearly amounts, keeps a total and a derived lump-sum figure in step with them as
 * the user types, and submits the amounts to the server. onCreate may pre-fill the amount fields
 * from intent extras. It attaches three identical text watchers that recompute the figures through
 * shared int fields, and routes the submit button through a connectivity check and empty-field
 * validation into additr. additr shows a blocking progress dialog and posts through Retrofit with
 * a client keyed by an MD5 hex string built in onCreate; each callback path dismisses that dialog.
 * dispatchTouchEvent hides the keyboard when a tap ends away from the focused field.
 */
package com.tordedor.SubActivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Itrdetail extends AppCompatActivity {
    LinearLayout back,submitLi;
    TextView priviousyearTV,curruntyearTV,nextyearTV,submitTV;
    EditText priviousamountED,nextamountED,curruntamountED,totalamountED,lumsumamountED;
    /**
     * Values copied from the launching intent's extras; the three amount strings are overwritten
     * from the edit fields in additr just before sending.
     */
    String keyhash,curruntyearidvalue,curruntyearvalue,curruntyearamountvalue,priviousyearidvalue,priviousyearvalue,priviousyearamountvalue,nextyearidvalue,nextyearvalue,nextyearamountvalue,totalamountvalue,lumsumamountvalue,intent,uid;
     /**
      * Parsed amounts and derived figures shared by onCreate and all three watchers; when a parse
      * fails they keep their last successfully computed values.
      */
     int curruntamount=0,nextamount=0,priviousamount=0,total=0,lumsumamount=0;
     SharedPreferences pref;
    /**
     * Touch state carried from ACTION_DOWN to the following ACTION_UP; it is only refreshed when
     * some view held focus at the down event.
     */
    private boolean touchWasInsideFocusedView;
    private View focusedViewOnActionDown;
    /**
     * Single dialog created in onCreate, shown by progressdialog and dismissed from every branch
     * of the submit callbacks.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itrdetail);
        priviousyearTV = findViewById(R.id.priviousyearset);
        curruntyearTV = findViewById(R.id.curruntyearset);
        nextyearTV = findViewById(R.id.nextyearset);
        priviousamountED = findViewById(R.id.priviousyearsetamount);
        nextamountED = findViewById(R.id.nextyearsetamount);
        curruntamountED = findViewById(R.id.curruntyearsetamount);
        totalamountED = findViewById(R.id.totalsetamount);
        lumsumamountED = findViewById(R.id.lumsumsetamount);
        back =findViewById(R.id.backitrdetails);
        submitTV = findViewById(R.id.submititrdetail);
        submitLi = findViewById(R.id.submitlayout);

        // uid is null when the key is absent and is passed to the submit call as is.
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        uid = pref.getString("u_id", null);

        // Computed once per activity and handed to RetrofitClient.getClient on every submit.
        keyhash=getMd5Hash("u_idyear1year2year3amount1amount2amount3");
        pd = new ProgressDialog(Itrdetail.this, R.style.AppCompatAlertDialogStyle);

        Bundle extras = getIntent().getExtras();
        // Without extras every value field keeps its default null and the edit fields start with
        // whatever the layout provides.
        if (extras != null){
            intent = extras.getString("curruntyearid");
            // The presence of curruntyearid alone decides whether any of the other extras are
            // read.
            if (intent == null) {
                curruntyearidvalue=null;
                curruntyearvalue=null;
                curruntyearamountvalue=null;
                priviousyearidvalue=null;
                priviousyearvalue=null;
                priviousyearamountvalue=null;
                nextyearidvalue=null;
                nextyearvalue=null;
                nextyearamountvalue=null;
                totalamountvalue=null;
                lumsumamountvalue=null;

            }
            else if (intent!=null){
                    // lumsumamountvalue is not read from the extras; the lump sum is always
                    // recomputed from the three amounts below.
                    curruntyearidvalue=extras.getString("curruntyearid");
                    curruntyearvalue=extras.getString("curruntyear");
                    curruntyearamountvalue=extras.getString("curruntyearamount");
                    priviousyearidvalue=extras.getString("priviousyearid");
                    priviousyearvalue=extras.getString("priviousyear");
                    priviousyearamountvalue=extras.getString("priviousyearamount");
                    nextyearidvalue=extras.getString("nextyearid");
                    nextyearvalue=extras.getString("nextyear");
                    nextyearamountvalue=extras.getString("nextyearamount");
                    totalamountvalue=extras.getString("totalamount");

                // These setText calls run before the watchers are attached further down, so no
                // watcher fires here, which is why the same computation is repeated right after.
                priviousamountED.setText(priviousyearamountvalue);
                curruntamountED.setText(curruntyearamountvalue);
                nextamountED.setText(nextyearamountvalue);
                totalamountED.setText(totalamountvalue);

                try {
                    // Example: 1000, 2000 and 3000 give total 6000, 6000 / 3 = 2000, lump sum
                    // 20000. Integer division truncates, so 3001 gives 1000 and then 10000. A
                    // missing or non-numeric amount throws before either field is written, leaving
                    // the pre-filled total text in place.
                    curruntamount = Integer.parseInt(curruntamountED.getText().toString().trim());
                    priviousamount = Integer.parseInt(priviousamountED.getText().toString().trim());
                    nextamount = Integer.parseInt(nextamountED.getText().toString().trim());
                    total=curruntamount+priviousamount+nextamount;
                    lumsumamount=total/3;
                    Integer lumsumvalue = (lumsumamount * 10);

                    totalamountED.setText(String.valueOf(total));
                    lumsumamountED.setText(String.valueOf(lumsumvalue));
                } catch (NumberFormatException e) {
                    Log.d(MainActivity.TAG,"onTextChanged: "+e);
                }

            }
        }

        // overridePendingTransition must follow finish immediately for the exit animation to
        // apply; onBackPressed repeats the same pair.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.xml.left_to_righ,R.xml.right_to_left);
            }
        });

        // Only the three amount fields have watchers, so writing the total and lump-sum fields
        // inside a watcher does not trigger further recomputation.
        curruntamountED.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only an empty current field is skipped; if another field is empty, parsing it
                // throws and the caught exception leaves the previous figures on screen.
                if(!curruntamountED.getText().toString().trim().equalsIgnoreCase("")){
                    try {
                        curruntamount = Integer.parseInt(curruntamountED.getText().toString().trim());
                        priviousamount = Integer.parseInt(priviousamountED.getText().toString().trim());
                        nextamount = Integer.parseInt(nextamountED.getText().toString().trim());
                        total=curruntamount+priviousamount+nextamount;
                        lumsumamount=total/3;
                        Integer lumsumvalue = (lumsumamount * 10);

                        totalamountED.setText(String.valueOf(total));
                        lumsumamountED.setText(String.valueOf(lumsumvalue));
                    } catch (NumberFormatException e) {
                        Log.d(MainActivity.TAG,"onTextChanged: "+e);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        priviousamountED.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same recomputation as the current-year watcher, guarded on the previous-year
                // field instead.
                if(!priviousamountED.getText().toString().trim().equalsIgnoreCase("")){
                    try {
                        curruntamount = Integer.parseInt(curruntamountED.getText().toString().trim());
                        priviousamount = Integer.parseInt(priviousamountED.getText().toString().trim());
                        nextamount = Integer.parseInt(nextamountED.getText().toString().trim());
                        total=curruntamount+priviousamount+nextamount;
                        lumsumamount=total/3;
                        Integer lumsumvalue = (lumsumamount * 10);

                        totalamountED.setText(String.valueOf(total));
                        lumsumamountED.setText(String.valueOf(lumsumvalue));
                    } catch (NumberFormatException e) {
                        Log.d(MainActivity.TAG,"onTextChanged: "+e);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        nextamountED.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same recomputation again, guarded on the next-year field.
                if(!nextamountED.getText().toString().trim().equalsIgnoreCase("")){
                    try {
                        curruntamount = Integer.parseInt(curruntamountED.getText().toString().trim());
                        priviousamount = Integer.parseInt(priviousamountED.getText().toString().trim());
                        nextamount = Integer.parseInt(nextamountED.getText().toString().trim());
                        total=curruntamount+priviousamount+nextamount;
                        lumsumamount=total/3;
                        Integer lumsumvalue = (lumsumamount * 10);

                        totalamountED.setText(String.valueOf(total));
                        lumsumamountED.setText(String.valueOf(lumsumvalue));
                    } catch (NumberFormatException e) {
                        Log.d(MainActivity.TAG,"onTextChanged: "+e);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });



        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before validation, and only the first empty field, in
                // the order current, previous, next, gets an error per tap.
                if (CheckInternetConnection.checkConnection(Itrdetail.this)) {
                    if (curruntamountED.getText().toString().trim().equalsIgnoreCase("")){
                        curruntamountED.setError("Enter Last 1st Year Amount");
                    }else if (priviousamountED.getText().toString().trim().equalsIgnoreCase("")){
                        priviousamountED.setError("Enter Last 2nd Year Amount");
                    }else if (nextamountED.getText().toString().trim().equalsIgnoreCase("")){
                        nextamountED.setError("Enter Last 3rd Year Amount");
                    }else {
                        additr();
                    }
                }else {
                    Toast.makeText(Itrdetail.this,"Please Check Your Internet Connection.",Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.xml.left_to_righ,R.xml.right_to_left);
    }

    public void additr(){
        // The dialog is non-cancelable, so it stays up until one of the callbacks below dismisses
        // it.
        progressdialog();
        // The submitted strings are the trimmed field text, not the parsed ints, so they are sent
        // even if they would not parse.
        curruntyearamountvalue=curruntamountED.getText().toString().trim();
        priviousyearamountvalue=priviousamountED.getText().toString().trim();
        nextyearamountvalue=nextamountED.getText().toString().trim();

        RetrofitMaps retrofitMaps = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class);
        // Three fixed year arguments come first, followed by the amounts in the order previous,
        // current, next.
        Call<DeleteResponse> call = retrofitMaps.additr(uid,"1234","1234","1234",
                priviousyearamountvalue,curruntyearamountvalue,nextyearamountvalue);
        call.enqueue(new Callback<DeleteResponse>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                try {
                    int statusCode = response.code();
                    // Success needs both HTTP 200 and a body status of "200"; a null body throws
                    // here and the catch below still dismisses the dialog.
                    if (statusCode == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                        Toast.makeText(Itrdetail.this, "ITR submit sucessfully", Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.xml.enter, R.xml.exit);
                        pd.dismiss();
                    } else if (statusCode == 401) {
                        pd.dismiss();
                    } else if (statusCode == 500) {
                        pd.dismiss();
                    } else if (statusCode == 404) {
                        pd.dismiss();
                        Toast.makeText(Itrdetail.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    } else if (statusCode == 200) {
                        pd.dismiss();
                        Toast.makeText(Itrdetail.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                        Toast.makeText(Itrdetail.this,"Something went wrong in Submit",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    pd.dismiss();
                }
            }
            @Override
            public void onFailure(Call<DeleteResponse> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(Itrdetail.this,"Something went wrong in Submit",Toast.LENGTH_SHORT).show();
            }
        });
    }

    String getMd5Hash(String input) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md5.digest(input.getBytes());
            // Signum 1 makes the 16 digest bytes read as a non-negative number, so the hex string
            // never has a minus sign.
            BigInteger number = new BigInteger(1, messageDigest);
            String md5Hash = number.toString(16);
            // toString(16) drops leading zeros, so a digest whose first byte is 0x0a yields 31 hex
            // digits and one "0" is prepended to reach the full 32.
            while (md5Hash.length() < 32) {
                md5Hash = "0" + md5Hash;
            }
            return md5Hash;
        } catch (NoSuchAlgorithmException e) {
            // A null return here would reach RetrofitClient.getClient as the key.
            return null;
        }
    }

    public  void progressdialog(){
        pd.setMessage("Loading...");
        pd.show();
        // Neither an outside tap nor the back key can dismiss the dialog; only the submit
        // callbacks do.
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records which view had focus when the gesture started; the rectangle test uses
                // window coordinates for both the view and the touch point.
                focusedViewOnActionDown = getCurrentFocus();
                if (focusedViewOnActionDown != null) {

                    Rect viewRect = new Rect();
                    int[] location = new int[2];
                    focusedViewOnActionDown.getLocationInWindow(location);
                    viewRect.set(location[0], location[1],
                            location[0] + focusedViewOnActionDown.getWidth(),
                            location[1] + focusedViewOnActionDown.getHeight());

                    touchWasInsideFocusedView = viewRect.contains((int) event.getX(), (int) event.getY());
                }

                break;

            case MotionEvent.ACTION_UP:
                if (focusedViewOnActionDown != null) {
                    // super runs first so any focus change caused by this tap has happened before
                    // the focus checks below.
                    boolean superResult = super.dispatchTouchEvent(event);

                    // Hide the keyboard when the touch ended outside the previously focused field
                    View viewNow = getCurrentFocus();
                    // The keyboard stays up when the same field is still focused and the tap
                    // started inside it, or when focus moved to another EditText; every other case
                    // hides it and clears focus.
                    if (focusedViewOnActionDown.equals(viewNow)) {
                        if (touchWasInsideFocusedView == true) {
                            return superResult;
                        }
                    } else if (viewNow instanceof EditText) {
                        return superResult;
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                    focusedViewOnActionDown.clearFocus();
                    return superResult;
                }
                break;
        }

        // Every other action, and ACTION_UP with no focused view recorded, goes through normal
        // dispatch.
        return super.dispatchTouchEvent(event);
    }
}
