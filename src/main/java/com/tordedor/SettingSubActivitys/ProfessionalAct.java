/*
 * Lets a signed-in user pick a nature of job from a spinner, fill in the matching form panel, and
 * post it to a server through Retrofit. onCreate reads the user id from shared preferences,
 * computes three MD5 hex keys from fixed strings, and wires the spinner and buttons. The spinner
 * selection decides which of three panels is visible and blanks the fields of the other two.
 * Submit checks connectivity and validates the visible panel, then calls selfM, employeeM or
 * otherM; each shows the shared progress dialog, enqueues its call with its own key, and closes
 * the screen on success. dispatchTouchEvent hides the soft keyboard when a tap ends outside the
 * focused field.
 */
package com.tordedor.SettingSubActivitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.R;
import com.tordedor.Response.Delete.DeleteResponse;
import com.tordedor.SupportClass.CheckInternetConnection;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfessionalAct extends AppCompatActivity {
    LinearLayout backLI,employeedataLi,selfdataLi,otherLi;
    Spinner natureofjobSP;
    ArrayAdapter typeadapter;
    /**
     * typevalue holds the label of the last real spinner choice, e.g. "Salaried". Each keyhash
     * field is a fixed per-request key, computed once in onCreate and passed to
     * RetrofitClient.getClient by the matching submit method.
     */
    String typevalue,keyhashemployee,keyhashself,keyhashother;
    SharedPreferences pref;
    String uid;
    TextView submit;
    ArrayList<String> typeLI = new ArrayList<>();
    ProgressDialog pd;
    int spinnerposition;
    /**
     * Set on ACTION_DOWN and read on the following ACTION_UP. It is only meaningful while
     * focusedViewOnActionDown is non-null, because only then is it assigned.
     */
    private boolean touchWasInsideFocusedView;
    /**
     * The view that had focus at the last ACTION_DOWN. The next press overwrites it, and nothing
     * clears it in between.
     */
    private View focusedViewOnActionDown;
EditText employeeidED,employeepositionED,nameoforganisationED,sectorempED,businessnameED,businesstypeED,jobnameED;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional);
        backLI=findViewById(R.id.backprofessional);
        natureofjobSP=findViewById(R.id.natureofjobprofessinal);
        submit=findViewById(R.id.submitprofessional);
        // uid is null if "u_id" was never stored, and it is sent as is in every request below.
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        uid=pref.getString("u_id",null);
        // The keys are fixed and distinct: keyhashself goes with selfM, keyhashemployee with
        // employeeM and keyhashother with otherM.
        keyhashself= getMd5Hash("u_idtypeprofession_nameprofession_type");
        keyhashemployee= getMd5Hash("u_idtypeprofession_namepositionemployee_idsectorOrganization_name");
        keyhashother= getMd5Hash("u_idtypeprofession_name");
        pd = new ProgressDialog(ProfessionalAct.this, R.style.AppCompatAlertDialogStyle);
        employeedataLi=findViewById(R.id.employeeLi);
        employeeidED=findViewById(R.id.employeenumber);
        employeepositionED=findViewById(R.id.positionofemployee);
        nameoforganisationED=findViewById(R.id.nameoforganisationemp);
        sectorempED=findViewById(R.id.sectoremp);
        selfdataLi=findViewById(R.id.selfLi);
        businessnameED=findViewById(R.id.businessname);
        businesstypeED=findViewById(R.id.businesstype);
        otherLi=findViewById(R.id.otherLi);
        jobnameED=findViewById(R.id.jobnameother);
        // All three panels start hidden, and one becomes visible only after a real job type is
        // picked.
        employeedataLi.setVisibility(View.GONE);
        selfdataLi.setVisibility(View.GONE);
        otherLi.setVisibility(View.GONE);
        // Index 0 is a hint, not a choice. The adapter hides it in the drop-down, and
        // onItemSelected and submit both treat position 0 as no selection. Positions 1 to 3 map to
        // the employee, self and other panels.
        typeLI.add(0,"Select Nature Of Job");
        typeLI.add(1,"Salaried");
        typeLI.add(2,"Business");
        typeLI.add(3,"Others");
        // getView is not overridden, so the closed spinner still shows the hint text at position
        // 0; only the opened list drops that row.
        typeadapter = new ArrayAdapter(this, R.layout.profilespinneritem, typeLI) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView ;
                if (position == 0) {

                    // Hide the hint item in the drop-down list
                    TextView tv = new TextView(getContext());
                    mView = tv;
                    tv.setHeight(0);
                    tv.setTextColor(getResources().getColor(R.color.Myapplicationhintscolor));
                    tv.setVisibility(View.GONE);
                } else {
                    // convertView is passed as null so a recycled zero-height hint TextView is
                    // never reused for a real row, which would make that row invisible.
                    mView = super.getDropDownView(position, null, parent);
                }
                parent.setVerticalScrollBarEnabled(false);
                return mView;
            }
        };
        typeadapter.setDropDownViewResource(R.layout.spinner_insurance_item);
        natureofjobSP.setAdapter(typeadapter);
        typeadapter.notifyDataSetChanged();
        natureofjobSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The spinner reports its initial position 0 once it is laid out. This guard keeps
                // that event, and any later return to the hint, from touching the panels or
                // typevalue.
                if (i > 0) {
                    typevalue = adapterView.getItemAtPosition(i).toString();
                    spinnerposition=i;
                    // i and getSelectedItemPosition() agree here. Each branch shows one panel and
                    // blanks the fields of the hidden panels, so switching back to a panel starts
                    // from empty inputs.
                    if(natureofjobSP.getSelectedItemPosition() == 1){
                        //employee#self#other
                        employeedataLi.setVisibility(View.VISIBLE);
                        selfdataLi.setVisibility(View.GONE);
                        otherLi.setVisibility(View.GONE);
                        businessnameED.setText("");
                        businesstypeED.setText("");
                        jobnameED.setText("");
                    }
                    else  if(natureofjobSP.getSelectedItemPosition() == 2){
                        employeedataLi.setVisibility(View.GONE);
                        selfdataLi.setVisibility(View.VISIBLE);
                        otherLi.setVisibility(View.GONE);
                        employeeidED.setText("");
                        employeepositionED.setText("");
                        jobnameED.setText("");
                        nameoforganisationED.setText("");
                        sectorempED.setText("");
                    }
                    else  if(natureofjobSP.getSelectedItemPosition() == 3){
                        employeedataLi.setVisibility(View.GONE);
                        selfdataLi.setVisibility(View.GONE);
                        otherLi.setVisibility(View.VISIBLE);
                        employeeidED.setText("");
                        employeepositionED.setText("");
                        businessnameED.setText("");
                        businesstypeED.setText("");
                        nameoforganisationED.setText("");
                        sectorempED.setText("");
                    }
                }

            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before validation, so with no network the user sees only
                // the toast and no field errors.
                if (CheckInternetConnection.checkConnection(ProfessionalAct.this)) {
                    // Each tap flags only the first empty required field of the chosen branch.
                    // Nothing is sent until every required field is non-blank after trimming.
                    if(natureofjobSP.getSelectedItemPosition() == 0){
                        Toast.makeText(ProfessionalAct.this,"Please select nature of job", Toast.LENGTH_SHORT).show();
                    }
                    else if(natureofjobSP.getSelectedItemPosition() == 1){
                        //employee#self#other
                        if (employeepositionED.getText().toString().trim().equalsIgnoreCase("")) {
                            employeepositionED.setError("Enter Position of employee");
                        }else if (employeeidED.getText().toString().trim().equalsIgnoreCase("")) {
                            employeeidED.setError("Enter employee id");
                        } else {


                            // Reached only when position and employee id are non-blank. Sector and
                            // organisation name are optional and may be sent empty.
                            employeeM();


                        }

                    }
                    else if(natureofjobSP.getSelectedItemPosition() == 2){
                        // For Business, both name and type are required, and they are checked in
                        // that order.
                        if (businessnameED.getText().toString().trim().equalsIgnoreCase("")) {
                            businessnameED.setError("Enter business name");
                        }else if (businesstypeED.getText().toString().trim().equalsIgnoreCase("")) {
                            businesstypeED.setError("Enter business type");
                        } else {
                            selfM();

                        }
                    }
                    else if(natureofjobSP.getSelectedItemPosition() == 3){
                        if (jobnameED.getText().toString().trim().equalsIgnoreCase("")) {
                            jobnameED.setError("Enter job name");
                        } else {
                            otherM();

                        }
                    }
                }
                else
                {
                    Toast.makeText(ProfessionalAct.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
                }

            }
        });
// The back row and the system back key both finish with the same slide transition.
backLI.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.xml.left_to_righ,R.xml.right_to_left);
    }
});


    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.xml.left_to_righ,R.xml.right_to_left);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN and ACTION_UP are inspected; moves and other actions fall through to
        // normal dispatch at the end.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Record the focused view and whether the press landed inside its bounds in the
                // window. This lets ACTION_UP tell a tap in the field from a tap elsewhere.
                focusedViewOnActionDown = getCurrentFocus();
                if (focusedViewOnActionDown != null) {
                    Rect rect = new Rect();
                    int[] coordinates = new int[2];
                    focusedViewOnActionDown.getLocationInWindow(coordinates);
                    rect.set(
                            coordinates[0],
                            coordinates[1],
                            coordinates[0] + focusedViewOnActionDown.getWidth(),
                            coordinates[1] + focusedViewOnActionDown.getHeight()
                    );
                    // Event coordinates are compared with window coordinates. For example, a tap
                    // at (50, 300) is inside a field at (20, 280) sized 200 by 60, since the
                    // rectangle spans 20 to 220 and 280 to 340.
                    touchWasInsideFocusedView = rect.contains((int) ev.getX(), (int) ev.getY());
                }
                break;

            case MotionEvent.ACTION_UP:
                if (focusedViewOnActionDown != null) {
                    // The event is dispatched first so the tap can move focus. The checks below
                    // then look at where focus ended up.
                    boolean ret = super.dispatchTouchEvent(ev);
                    View focused = getCurrentFocus();
                    // Focus has gone entirely, so the keyboard is left as the framework left it.
                    if (focused == null)
                        return ret;
                    // The keyboard stays up after a tap inside the same field, or when focus moved
                    // to another EditText. Any other outcome falls through and hides it.
                    if (focused.equals(focusedViewOnActionDown)) {
                        if (touchWasInsideFocusedView)
                            return ret;
                    } else {
                        if (focused instanceof EditText) {
                            return ret;
                        }
                    }

                    // Touch ended outside the focused field: hide the keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The window token comes from the view focused at press time, since that field
                    // owned the keyboard.
                    imm.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                    focusedViewOnActionDown.clearFocus();
                    return ret;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Sends the Business panel with type "self" and the trimmed business name and type. Like
     * employeeM and otherM, it needs uid, pd and the keys that onCreate sets.
     */
    public void selfM() {

        // The dialog cannot be cancelled, so it stays up until one of the callbacks below
        // dismisses it.
        progressdialog();
        // A new service is built on each submit, using this request's key.
        RetrofitMaps apiinterface = RetrofitClient.getClient( keyhashself).create(RetrofitMaps.class);
        Call<DeleteResponse> call = apiinterface.professionalself(uid, "self", businessnameED.getText().toString().trim(),  businesstypeED.getText().toString().trim());
        call.enqueue(new Callback<DeleteResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                try {
                    int statusCode = response.code();
                    // Success needs both HTTP 200 and a body status of "200". A 200 with any other
                    // status shows the server's message and leaves the form open.
                    if (statusCode == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("200")) {
                            Toast.makeText(ProfessionalAct.this, "Submit Successfully", Toast.LENGTH_SHORT).show();
                            finish();
                            overridePendingTransition(R.xml.left_to_righ,R.xml.right_to_left);
                            pd.dismiss();
                        } else {
                            pd.dismiss();
                            Toast.makeText(ProfessionalAct.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (statusCode == 401) {
                        pd.dismiss();
                        Toast.makeText(ProfessionalAct.this, "Submit Error", Toast.LENGTH_SHORT).show();
                    } else if (statusCode == 500) {
                        // A 500 only closes the dialog and shows no toast.
                        pd.dismiss();
                    } else if (statusCode == 404) {
                        pd.dismiss();
                        Toast.makeText(ProfessionalAct.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                        Toast.makeText(ProfessionalAct.this, "Something went wrong in Submit", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception E) {
                    // Any exception while handling the response ends here and only dismisses the
                    // dialog, for example a null body on a 200 where getStatus is called.
                    pd.dismiss();
                }


            }

            // Called when no HTTP response was read, such as on a network or conversion failure.
            // The dialog is closed and a generic toast is shown.
            @Override
            public void onFailure(Call<DeleteResponse> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(ProfessionalAct.this, "Something went wrong in Submit", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Sends the Salaried panel with type "employee". The profession name is typevalue, the spinner
     * label "Salaried", followed by position, employee id, sector and organisation name in that
     * order.
     */
    public void employeeM() {
        progressdialog();
        RetrofitMaps apiinterface = RetrofitClient.getClient(keyhashemployee).create(RetrofitMaps.class);
        // typevalue is set by onItemSelected before this runs, because submit only reaches
        // employeeM at position 1.
        Call<DeleteResponse> call = apiinterface.professionalemployee(uid, "employee", typevalue, employeepositionED.getText().toString().trim(),employeeidED.getText().toString().trim(),sectorempED.getText().toString().trim(),nameoforganisationED.getText().toString().trim());
        call.enqueue(new Callback<DeleteResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                try {
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("200")) {
                            Toast.makeText(ProfessionalAct.this, "Submit Successfully", Toast.LENGTH_SHORT).show();
                            finish();
                            overridePendingTransition(R.xml.left_to_righ,R.xml.right_to_left);
                            pd.dismiss();
                        } else {
                            pd.dismiss();
                            Toast.makeText(ProfessionalAct.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (statusCode == 401) {
                        pd.dismiss();
                        Toast.makeText(ProfessionalAct.this, "Submit Error", Toast.LENGTH_SHORT).show();
                    } else if (statusCode == 500) {
                        pd.dismiss();
                    } else if (statusCode == 404) {
                        pd.dismiss();
                        Toast.makeText(ProfessionalAct.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                        Toast.makeText(ProfessionalAct.this, "Something went wrong in Submit", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception E) {
                    pd.dismiss();
                }


            }

            @Override
            public void onFailure(Call<DeleteResponse> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(ProfessionalAct.this, "Something went wrong in Submit", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Sends the Others panel with type "other" and only the trimmed job name. The response
     * handling matches selfM.
     */
    public void otherM() {
        progressdialog();
        RetrofitMaps apiinterface = RetrofitClient.getClient(keyhashother).create(RetrofitMaps.class);
        Call<DeleteResponse> call = apiinterface.professionalother(uid, "other", jobnameED.getText().toString().trim());
        call.enqueue(new Callback<DeleteResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                try {
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("200")) {
                            Toast.makeText(ProfessionalAct.this, "Submit Successfully", Toast.LENGTH_SHORT).show();
                            finish();
                            overridePendingTransition(R.xml.left_to_righ,R.xml.right_to_left);
                            pd.dismiss();
                        } else {
                            pd.dismiss();
                            Toast.makeText(ProfessionalAct.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (statusCode == 401) {
                        pd.dismiss();
                        Toast.makeText(ProfessionalAct.this, "Submit Error", Toast.LENGTH_SHORT).show();
                    } else if (statusCode == 500) {
                        pd.dismiss();
                    } else if (statusCode == 404) {
                        pd.dismiss();
                        Toast.makeText(ProfessionalAct.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                        Toast.makeText(ProfessionalAct.this, "Something went wrong in Submit", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception E) {
                    pd.dismiss();
                }


            }

            @Override
            public void onFailure(Call<DeleteResponse> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(ProfessionalAct.this, "Something went wrong in Submit", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Returns the MD5 digest of input as 32 lowercase hex digits, or null if the platform lacks
     * MD5. getBytes() uses the default charset, which yields the same bytes for the ASCII-only
     * keys passed here.
     */
    String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            // Signum 1 keeps the value non-negative, so toString(16) never emits a minus sign.
            BigInteger number = new BigInteger(1, messageDigest);
            // toString(16) drops leading zeros. A digest whose first byte is 0x0f gives 31 digits,
            // so the loop below pads one "0" back on to reach 32.
            String md5 = number.toString(16);
            while (md5.length() < 32) md5 = "0" + md5;
            return md5;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * The same pd instance is shared by all three submit methods. Because it cannot be cancelled,
     * back presses and outside taps cannot close it; only the request callbacks dismiss it.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }
}
