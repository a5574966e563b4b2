/*
 * Runs the screen that adds a new insurance record or edits or deletes an existing one, depending
 * on whether the launching intent carries an "id" extra. onCreate reads the extras, fills the form
 * and builds two spinners from the company and policy-type lists held in the Listget singleton,
 * each with a hidden header row at position 0. The spinner listeners record the chosen names and
 * positions in fields that addnewinsurance and edit later read to pick which request shape to
 * send. Each request gets its API object from RetrofitClient using an MD5 key, shows a blocking
 * progress dialog, and on success sets MainActivity.submitvalue and finishes. dispatchTouchEvent
 * hides the keyboard when a tap leaves the focused field.
 */
package com.tordedor.SubActivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.MainActivity;
import com.tordedor.R;
import com.tordedor.Response.AddNewInsuranceDetails.InsertInsuranceResponse;
import com.tordedor.Response.Delete.DeleteResponse;
import com.tordedor.Response.EditData.Insurance.EditInsurance;
import com.tordedor.Response.GetList.AllCompany;
import com.tordedor.Response.GetList.AllPolicytype;
import com.tordedor.Response.GetList.GetListResponse;
import com.tordedor.SupportClass.CheckInternetConnection;
import com.tordedor.SupportClass.Singletonclass.Listget;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form views, values parsed from the intent and request objects are kept as fields so the
 * listeners registered in onCreate and the request methods can share them: the spinner listeners
 * write companyspinneritemname, insurancespinneritemname, company_id and policy_type_id, and both
 * addnewinsurance and edit read those values when they validate the form and build a request.
 */
public class Addinsurance extends AppCompatActivity {
    //edittext
    EditText amount,policynumber1,otherED,starttimeEd,premiumamountED;
    //linear layout
    LinearLayout back,timelayout,delete;
    //textview
    TextView submit;
    //imageview
    ImageView deleteicon;
    //spinner
    Spinner companyname,insurancetype;
    //string
    String amountt,policynum,companyspinneritemname,insurancespinneritemname,policy_number,
            total_amount,company_idintent,id,uidintent,policy_type_idintent,uid,starttime,premiumamountintent,otherintent;
    ///list
    List<AllCompany> comdata = new ArrayList<>();
    /**
     * comdata and insdata hold the model objects copied from the singleton, while comnme and
     * instype below hold the display strings the adapters show. Each display list is one entry
     * longer than its model list because it has the header row.
     */
    List<AllPolicytype> insdata = new ArrayList<>();
    //tag
    public static String TAG="Claim";
    //call object
    Call<EditInsurance> calledit = null;
    /**
     * The request is kept in a field because the validation branch that builds it and the enqueue
     * step later in the same method are separate blocks. edit resets calledit to null first, so a
     * tap that fails validation there sends nothing.
     */
    Call<InsertInsuranceResponse> calladdnew = null;
    //api
    RetrofitMaps apiaddnew,apiedit;
    //progress
    ProgressDialog pd;
    //shared preferance
    SharedPreferences pref;
    //int
    int company_id,policy_type_id;
    //spinner adapter
    ArrayAdapter companynameAdapter,insurancetypeAdpter;
    //alert dialog
    Dialog opendialog;
    //list
    List<String>comnme=new ArrayList<>();
    /**
     * Position 0 in both lists is a header text, not a real entry. Real entries start at position
     * 1, so entry i of comdata or insdata sits at position i+1.
     */
    List<String>instype=new ArrayList<>();
    //listget_response
    Listget singleton=Listget.getInstance();
    //keyhash
    String keyhashinsuranceget;
    /**
     * Each key is the lowercase MD5 hex of one request's parameter names joined in order, and it
     * is passed to RetrofitClient.getClient when that request's API object is made. The keys are
     * for get, add, delete and edit, in that order, and each request uses only its own.
     */
    String keyhashinsuranceset;
    String keyhashdelete;
    String keyhashedit;
    //date picker
    private int mYear, mMonth, mDay;
    //calendar
    Calendar calendar;
    //date picker dialog
    DatePickerDialog startdatePickerDialog;
    //date formats
    SimpleDateFormat df,sdf;
    /**
     * Parses startdatevalue. The single M accepts one- or two-digit months, which matches the text
     * the date picker writes: day 7 with picker month index 2 becomes "7-3-" followed by the year.
     */
    String myFormatString = "dd-M-yyyy";
    String mytimeformat = "hh:mm";
    //start date string
    String startdatevalue;
    //intent startdate
    String intentstartdate;
    //date object
    Date startingDate;
    //endate
    Date inTime,enddate;
    //stringtokenizer
    StringTokenizer starttimetokens;
    /**
     * Wires the whole form: reads the stored user id and the intent extras, prefills fields in
     * edit mode, computes the request keys, builds both spinners, and attaches the submit, back,
     * delete and date-field listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addinsurance);
        back=findViewById(R.id.backnewins);
        submit=findViewById(R.id.submitaddnewins);
        amount=findViewById(R.id.amountinsurancesubact);
        policynumber1=findViewById(R.id.policynuminsurancesubact1);
        otherED=findViewById(R.id.otherins);
        starttimeEd=findViewById(R.id.starttime);
        companyname=findViewById(R.id.companynameinssubact);
        insurancetype=findViewById(R.id.insurancetypeinssubact);
        timelayout=findViewById(R.id.timelayout);
        delete=findViewById(R.id.deletedatains);
        deleteicon=findViewById(R.id.deletedatainsimg);
        premiumamountED=findViewById(R.id.premiumamountinsurancesubact);
        calendar = Calendar.getInstance();
        // uid comes from the "Prefrence" store under "u_id" and is null if that key was never
        // saved. It is sent as-is by the list and add requests.
        pref = getSharedPreferences("Prefrence", Context.MODE_PRIVATE);
        uid=pref.getString("u_id",null);
        pd=new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
        // The "id" extra decides the mode. When it is missing, every intent-derived field is set
        // to null and the delete icon is hidden. When it is present, the other extras are copied
        // and shown in the form.
        final Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if(bundle.getString("id")==null){
                policy_number=null;
                total_amount=null;
                company_idintent=null;
                id=null;
                uidintent=null;
                policy_type_idintent=null;
                starttime=null;
                premiumamountintent=null;
                otherintent=null;
                deleteicon.setVisibility(View.GONE);
            }
            else{
                policy_number=bundle.getString("policyNumber");
                total_amount=bundle.getString("totalAmount");
                company_idintent=bundle.getString("company_id");
                id=bundle.getString("id");
                uidintent=bundle.getString("u_id");
                policy_type_idintent=bundle.getString("policyType_id");
                starttime=bundle.getString("starttime");
                premiumamountintent=bundle.getString("premiumamount");
                otherintent=bundle.getString("other");
                premiumamountED.setText(premiumamountintent);
                if(starttime==null){
                    starttime=null;
                }
                else if(starttime!=null) {
                    // The stored start time is split on spaces and only the first token is kept,
                    // so startdatevalue holds just the date part that edit parses with dd-M-yyyy.
                    // For example, "<day>-<month>-<year> <time>" leaves "<day>-<month>-<year>".
                    starttimeEd.setText(starttime);
                    starttimetokens=new StringTokenizer(starttime," ");
                    intentstartdate=starttimetokens.nextToken();
                    startdatevalue=intentstartdate;

                }
                if(otherintent!=null){
                    otherED.setText(otherintent);
                    if(!otherintent.equalsIgnoreCase("")){
                        otherED.setText(otherintent);
                    }
                }
                amount.setText(total_amount);
                // Only the first four characters are shown, matching the four-digit prefix the
                // form asks for. The policyNumber extra must therefore be non-null and at least
                // four characters long, or substring throws here.
                policynumber1.setText(policy_number.substring(0,4));
                if(id!=null){
                    deleteicon.setVisibility(View.VISIBLE);
                }
            }
        }
        // The keys are computed once, before any request can be made. getMd5Hash returns null only
        // if the MD5 algorithm is unavailable.
        keyhashinsuranceget=getMd5Hash("u_Id");
        keyhashinsuranceset=getMd5Hash("policyType_idcompany_idtotalAmountpolicyNumberu_Idstart_dateend_dateprimium_amountother");
        keyhashdelete=getMd5Hash("serviceTypeserviceIdaction");
        keyhashedit=getMd5Hash("actionserviceTypeserviceIdpolicyType_idcompany_idpolicyNumbertotalAmountstart_dateend_dateprimium_amountother");
        // Hides the header at position 0 in the open drop-down by returning a zero-height GONE
        // TextView. The header can still show in the closed spinner but cannot be picked.
        // convertView is ignored for the other rows, so a recycled hidden view never appears as a
        // real company row.
        companynameAdapter =new ArrayAdapter(this, R.layout.spinner_insurance_item,comnme){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;

                if(position == 0){

                    TextView tv = new TextView(Addinsurance.this);
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    view = tv;
                }
                else {
                    // Pass convertView as null to prevent reuse of special case views
                    view = super.getDropDownView(position, null, parent);
                }

                // Hide scroll bar, this does not prevent scrolling
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };
        // Does the same header hiding for the policy-type spinner, whose header row reads "BIMA
        // TYPE".
        insurancetypeAdpter =new ArrayAdapter(this, R.layout.spinner_insurance_item,instype){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;

                if(position == 0){

                    TextView tv = new TextView(Addinsurance.this);
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    view = tv;
                }
                else {
                    // Pass convertView as null to prevent reuse of special case views
                    view = super.getDropDownView(position, null, parent);
                }

                // Hide scroll bar, this does not prevent scrolling
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };
        // Both model lists are refilled from the singleton each time the screen is created. If the
        // singleton lists are empty, both spinners end up empty with no header either, because the
        // header is only added inside a loop that needs at least one item.
        comdata.clear();
        insdata.clear();
        comdata.addAll(singleton.getCompanydata());
        insdata.addAll(singleton.getInssrancedata());
        //company namespinner adapter
        for(int i=0;i<comdata.size();i++){
            if(i==0){
                comnme.add(0,"COMPANY NAME");
            }
        }
        for(int i=0;i<comdata.size();i++){
            comnme.add(i+1,comdata.get(i).getCompanyName().toUpperCase());
        }

        companynameAdapter.setDropDownViewResource(R.layout.spinner_insurance_item);
        companyname.setAdapter(companynameAdapter);
        companynameAdapter.notifyDataSetChanged();
        // In edit mode, the spinner preselects the entry that ArrayAdapter.getPosition finds equal
        // to the company_id extra.
        if(company_idintent!=null){
            int spinnerposition = companynameAdapter.getPosition(company_idintent);
            companyname.setSelection(spinnerposition);
        }
        companyname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0, the header, is ignored, so the previous choice stays recorded.
                // company_id stores the spinner position, which is the list index plus one: the
                // third company, at position 3, is sent as "3". Choosing "OTHER" shows the
                // free-text field, and any other company hides it.
                if(position>0){
                    companyspinneritemname=parent.getItemAtPosition(position).toString().toUpperCase();
                    company_id=position;
                    if(companyspinneritemname.equalsIgnoreCase("OTHER")){
                        otherED.setVisibility(View.VISIBLE);
                    }
                    else{
                        otherED.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //insurance type spinner adapter
        for(int i=0;i<insdata.size();i++){
            if(i==0){
                instype.add(0,"BIMA TYPE");
            }
        }
        for(int i=0;i<insdata.size();i++){
            instype.add(i+1,insdata.get(i).getInsuranceType().toUpperCase());
        }
        insurancetypeAdpter.setDropDownViewResource(R.layout.spinner_insurance_item);
        insurancetype.setAdapter(insurancetypeAdpter);
        insurancetypeAdpter.notifyDataSetChanged();
        // Preselects the policy type whose display text equals the policyType_id extra, using the
        // same getPosition lookup as for companies.
        if(policy_type_idintent!=null){
            int spinnerposition = insurancetypeAdpter.getPosition(policy_type_idintent);
            insurancetype.setSelection(spinnerposition);
        }
        insurancetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // policy_type_id also stores the spinner position, so the first listed type is
                // sent as "1". Only "TRAVEL INSURANCE" shows the start-date layout, and every
                // other type hides it.
                if(position>0){
                    insurancespinneritemname=parent.getItemAtPosition(position).toString().toUpperCase();
                    policy_type_id=position;
                    if(insurancespinneritemname.equalsIgnoreCase("TRAVEL INSURANCE")){
                        timelayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        timelayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The submit handler is chosen once, from id as read above: edit for an existing record,
        // add for a new one. Both check connectivity first and, when offline, only show a toast.
        if(id!=null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckInternetConnection.checkConnection(Addinsurance.this)) {
                        edit();
                    } else {
                        Toast.makeText(Addinsurance.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if(id==null){
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CheckInternetConnection.checkConnection(Addinsurance.this)){
                        addnewinsurance();
                    }
                    else{
                        Toast.makeText(Addinsurance.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
        // Back closes the screen with the same slide transition used by onBackPressed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.xml.left_to_righ,R.xml.right_to_left);
            }
        });
        // Delete acts only in edit mode. When there is no id the tap does nothing.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(id!=null) {
                    if (CheckInternetConnection.checkConnection(Addinsurance.this)) {
                        Delete();
                    } else {
                        Toast.makeText(Addinsurance.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The picker opens at the date held by the Calendar created in onCreate, not at the date
        // already in the field. DatePicker months are zero-based, hence the +1. startdatevalue and
        // the field get the same text, which add and edit later parse with myFormatString.
        starttimeEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                //date picker
                startdatePickerDialog = new DatePickerDialog(Addinsurance.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                startdatevalue=String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year);
                                starttimeEd.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                startdatePickerDialog.show();
            }
        });
    }
    //on backpressed
    @Override
    public void onBackPressed() {
        // Replaces the default back handling without calling super, so the screen always closes
        // with the custom slide transition.
        finish();
        overridePendingTransition(R.xml.left_to_righ,R.xml.right_to_left);
    }
    //get list data from api
    public void getdata(){
        // Fetches the company and policy-type lists for uid, stores them in the Listget singleton
        // that onCreate reads, and rebuilds both spinners and their listeners in the same way as
        // onCreate.
        RetrofitMaps apiget = RetrofitClient.getClient(keyhashinsuranceget).create(RetrofitMaps.class);
        Call<GetListResponse> call = apiget.GetlistData(uid);
        call.enqueue((new Callback<GetListResponse>() {
            @Override
            public void onResponse(Call<GetListResponse> call, final Response<GetListResponse> response) {
                try {
                    int code = response.code();
                    Log.e(TAG, "Get Insurance Details Response Code " + String.valueOf(code));
                    // code is tested first so the body is only read on HTTP 200. The body's own
                    // status must also be "200". A missing body throws inside the try and ends in
                    // the catch, which dismisses the progress dialog.
                    if (code == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                        comdata.clear();
                        insdata.clear();
                        singleton.setCompanydata(response.body().getData().getAllCompany());
                        singleton.setInssrancedata(response.body().getData().getAllPolicytype());
                        comdata.addAll(response.body().getData().getAllCompany());
                        insdata.addAll(response.body().getData().getAllPolicytype());
                        //company namespinner adapter
                        for(int i=0;i<comdata.size();i++){
                            if(i==0){
                                comnme.add(0,"COMPANY NAME");
                            }
                        }
                        for(int i=0;i<comdata.size();i++){
                            comnme.add(i+1,comdata.get(i).getCompanyName().toUpperCase());
                        }
                        companynameAdapter.setDropDownViewResource(R.layout.spinner_insurance_item);
                        companyname.setAdapter(companynameAdapter);
                        companynameAdapter.notifyDataSetChanged();
                        if(company_idintent!=null){
                            int spinnerposition = companynameAdapter.getPosition(company_idintent);
                            companyname.setSelection(spinnerposition);
                        }
                        companyname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if(position>0){
                                    companyspinneritemname=parent.getItemAtPosition(position).toString().toUpperCase();
                                    company_id=position;
                                    if(companyspinneritemname.equalsIgnoreCase("OTHER")){
                                        otherED.setVisibility(View.VISIBLE);
                                    }
                                    else{
                                        otherED.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        //insurance type spinner adapter
                        for(int i=0;i<insdata.size();i++){
                            if(i==0){
                                instype.add(0,"BIMA TYPE");
                            }
                        }
                        for(int i=0;i<insdata.size();i++){
                            instype.add(i+1,insdata.get(i).getInsuranceType().toUpperCase());
                        }
                        insurancetypeAdpter.setDropDownViewResource(R.layout.spinner_insurance_item);
                        insurancetype.setAdapter(insurancetypeAdpter);
                        insurancetypeAdpter.notifyDataSetChanged();
                        if(policy_type_idintent!=null){
                            int spinnerposition = insurancetypeAdpter.getPosition(policy_type_idintent);
                            insurancetype.setSelection(spinnerposition);
                        }
                        insurancetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if(position>0){
                                    insurancespinneritemname=parent.getItemAtPosition(position).toString().toUpperCase();
                                    policy_type_id=position;
                                    if(insurancespinneritemname.equalsIgnoreCase("TRAVEL INSURANCE")){
                                        timelayout.setVisibility(View.VISIBLE);
                                    }
                                    else{
                                        timelayout.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Every outcome dismisses the progress dialog. Of the error codes, only
                        // 404 also shows a toast.
                        pd.dismiss();

                    } else if (code == 401) {
                        pd.dismiss();
                    } else if (code == 500) {
                        pd.dismiss();
                    } else if (code==404){
                        pd.dismiss();
                        Toast.makeText(Addinsurance.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    pd.dismiss();
                    Log.d(TAG, "onResponseHome: " + e);
                }
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t) {
                pd.dismiss();
            }
        }));
    }
    //add new insurance data
    public void addnewinsurance() {
        // Validation stops at the first failed check, in this order: company, type, amount, policy
        // prefix empty, policy prefix shorter than 4, premium. Only when all of them pass does the
        // else branch build a request.
        if (companyname.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Select Company", Toast.LENGTH_SHORT).show();
        } else if (insurancetype.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Select Insurance Type", Toast.LENGTH_SHORT).show();
        } else if (amount.getText().toString().trim().equals("")) {
            amount.setError("Enter amount");
        } else if (policynumber1.getText().toString().trim().equals("")) {
            policynumber1.setError("Enter starting 4 digit of policy no.");
        } else if (policynumber1.getText().toString().trim().length()<4) {
                policynumber1.setError("Enter 4 Digit");
        } else if (premiumamountED.getText().toString().trim().equals("")) {
            premiumamountED.setError("Enter premium amount");
        } else {
            // The company is tested first, so an "OTHER" company always takes this branch, even
            // for a travel policy, and sends no dates. Arguments follow the order of
            // keyhashinsuranceset's names: policyType_id, company_id, totalAmount, policyNumber,
            // u_Id, start_date, end_date, primium_amount, other.
            if (companyspinneritemname.equalsIgnoreCase("OTHER")) {
                if(!otherED.getText().toString().trim().equalsIgnoreCase("")) {
                    policynum = policynumber1.getText().toString().trim();
                    amountt = amount.getText().toString().trim();
                    String otherinput = otherED.getText().toString().trim();
                    String premiumamount = premiumamountED.getText().toString().trim();
                    apiaddnew = RetrofitClient.getClient(keyhashinsuranceset).create(RetrofitMaps.class);
                    calladdnew = apiaddnew.AddnewInsurance(String.valueOf(policy_type_id), String.valueOf(company_id), amountt, policynum, uid, "", "", premiumamount, otherinput);
                }
                else{
                    otherED.setError("Enter Other Bank Name");
                }
            } else if (!companyspinneritemname.equalsIgnoreCase("OTHER") && !insurancespinneritemname.equalsIgnoreCase("TRAVEL INSURANCE")) {
                progressdialog();
                policynum = policynumber1.getText().toString().trim();
                amountt = amount.getText().toString().trim();
                final String premiumamount = premiumamountED.getText().toString().trim();
                apiaddnew = RetrofitClient.getClient(keyhashinsuranceset).create(RetrofitMaps.class);
                calladdnew = apiaddnew.AddnewInsurance(String.valueOf(policy_type_id), String.valueOf(company_id), amountt, policynum, uid, "", "", premiumamount, "");
            }
            else if (insurancespinneritemname.equalsIgnoreCase("TRAVEL INSURANCE")) {
                try {
                    df = new SimpleDateFormat(myFormatString);
                    // A parse failure, including a null startdatevalue when no date was picked or
                    // loaded, jumps to the catch, which asks for the date. No new request is built
                    // on that tap.
                    startingDate=df.parse(startdatevalue);
                    sdf = new SimpleDateFormat(mytimeformat);
                    // A date that parses is still rejected when the visible field is blank.
                    if (starttimeEd.getText().toString().trim().equals("")) {
                        starttimeEd.setError("Choose start time ");

                    }
                    else {
                        progressdialog();
                        policynum = policynumber1.getText().toString().trim();
                        amountt = amount.getText().toString().trim();
                        starttime = starttimeEd.getText().toString().trim();
                        apiaddnew = RetrofitClient.getClient(keyhashinsuranceset).create(RetrofitMaps.class);
                        // The single picked date is sent as both start_date and end_date.
                        calladdnew = apiaddnew.AddnewInsurance(String.valueOf(policy_type_id), String.valueOf(company_id), amountt, policynum, uid, starttime, starttime, premiumamountED.getText().toString().trim(), "");
                    }

                } catch (Exception e) {
                    starttimeEd.setError("Choose start time ");

                }
            }
        }

        // This enqueue runs after the validation chain no matter which branch ran. Any exception
        // thrown while enqueuing is caught and printed.
        try {
            calladdnew.enqueue(new Callback<InsertInsuranceResponse>() {
            @Override
            public void onResponse(Call<InsertInsuranceResponse> call, final Response<InsertInsuranceResponse> response) {
                try {
                    final int code = response.code();
                    Log.e(TAG, "Insert New Insurance Response Code" + String.valueOf(code));
                    // On success the screen shows a toast, sets the static
                    // MainActivity.submitvalue to "addinsurance" and finishes. A 200 with a
                    // non-"200" body status shows the server's message, 401 shows an error toast,
                    // 500 is silent, 404 shows "Server timeout" and other codes show a generic
                    // toast. Every branch dismisses the progress dialog.
                    if (code == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                        Toast.makeText(Addinsurance.this, "Add new insrance data sucessfully", Toast.LENGTH_SHORT).show();
                        MainActivity.submitvalue = "addinsurance";
                        finish();
                        overridePendingTransition(R.xml.enter, R.xml.exit);
                        pd.dismiss();
                    } else if (code == 401) {
                        Toast.makeText(Addinsurance.this, "Add new insurance data error", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    } else if (code == 500) {
                        pd.dismiss();
                    } else if (code==404){
                        pd.dismiss();
                        Toast.makeText(Addinsurance.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    } else if (code == 200) {
                        pd.dismiss();
                        Toast.makeText(Addinsurance.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                        Toast.makeText(Addinsurance.this, "Something went wrong add new insurance data", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    pd.dismiss();
                    Log.d(TAG, "onResponseHome: " + e);
                }
            }

            @Override
            public void onFailure(Call<InsertInsuranceResponse> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(Addinsurance.this, "Something went wrong add new insurance data", Toast.LENGTH_SHORT).show();
            }
        });

    } catch(
    Exception e)

    {
        e.printStackTrace();
    }
}
    //get md5 key hash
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
    //delete insurance
    public void Delete(){
        // Shows a confirmation dialog. Yes sends the delete request and No only closes the dialog.
        // Both buttons are looked up after setContentView, because they live in that layout.
        opendialog=new Dialog(this);
        //before setting content view of dialog
        opendialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //setting title or heading
        opendialog.setTitle("Alert");
        //setting content view
        opendialog.setContentView(R.layout.deletecustomdialog);
        // Starts from the dialog window's current attributes and then overrides its size and
        // position, so that other window settings are kept.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(opendialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        opendialog.getWindow().setAttributes(lp);
        opendialog.setCanceledOnTouchOutside(true);
        opendialog.show();
        TextView deleteinsuranceyes=opendialog.findViewById(R.id.yesdelete);
        TextView deleteinsuranceno=opendialog.findViewById(R.id.nodelete);

        deleteinsuranceyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments follow keyhashdelete's names in order: serviceType "insurance",
                // serviceId id, action "delete". Every response branch dismisses both the progress
                // dialog and the confirmation dialog.
                progressdialog();
                RetrofitMaps apidelete = RetrofitClient.getClient(keyhashdelete).create(RetrofitMaps.class);
                Call<DeleteResponse> call = apidelete.DeleteData("insurance",id,"delete");
                call.enqueue((new Callback<DeleteResponse>() {
                    @Override
                    public void onResponse(Call<DeleteResponse> call, final Response<DeleteResponse> response) {
                        try {
                            int code = response.code();
                            Log.e(TAG, "Delete Insurance Data Response Code" + String.valueOf(code));
                            // Success mirrors add: a toast, MainActivity.submitvalue set to
                            // "addinsurance", and the screen finishes.
                            if (code == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                                Toast.makeText(Addinsurance.this, "Delete insurance data sucessfully", Toast.LENGTH_SHORT).show();
                                MainActivity.submitvalue = "addinsurance";
                                finish();
                                overridePendingTransition(R.xml.enter, R.xml.exit);
                                pd.dismiss();
                                opendialog.dismiss();
                            } else if (code == 401) {
                                opendialog.dismiss();
                                Toast.makeText(Addinsurance.this, "Delete insurance data error", Toast.LENGTH_SHORT).show();
                                pd.dismiss();
                            } else if (code == 500) {
                                opendialog.dismiss();
                                pd.dismiss();
                            } else if (code==404){
                                pd.dismiss();
                                opendialog.dismiss();
                                Toast.makeText(Addinsurance.this, "Server timeout", Toast.LENGTH_SHORT).show();
                            } else if (code == 200) {
                                pd.dismiss();
                                opendialog.dismiss();
                                Toast.makeText(Addinsurance.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                pd.dismiss();
                                opendialog.dismiss();
                                Toast.makeText(Addinsurance.this, "Something went wrong in delete insurance data", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            pd.dismiss();
                            opendialog.dismiss();
                            Log.d(TAG, "onResponseHome: " + e);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeleteResponse> call, Throwable t) {
                        pd.dismiss();
                        opendialog.dismiss();
                        Toast.makeText(Addinsurance.this, "Something went wrong in delete insurance data", Toast.LENGTH_SHORT).show();
                    }
                }));
            }
        });
        deleteinsuranceno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opendialog.dismiss();
            }
        });
    }
    /**
     * Validates the form and sends an edit request for id. A non-null startdatevalue that does not
     * match dd-M-yyyy throws before validation, and the catch only logs it, so no error shows and
     * calledit stays null. Checks run in this order: company, type, policy prefix, premium,
     * amount.
     */
    public void edit(){
        calledit = null;
        try {
            df = new SimpleDateFormat(myFormatString);
            if (startdatevalue != null) {
                startingDate = df.parse(startdatevalue);
            }
            sdf = new SimpleDateFormat(mytimeformat);
            if (companyname.getSelectedItemPosition() <= 0) {
                Toast.makeText(this, "Select Company", Toast.LENGTH_SHORT).show();
            } else if (insurancetype.getSelectedItemPosition() <= 0) {
                Toast.makeText(this, "Select Insurance Type", Toast.LENGTH_SHORT).show();
            }
            else if (policynumber1.getText().toString().trim().equals("")) {
                policynumber1.setError("Enter starting 4 digit of policy no.");
            }
            else if (policynumber1.getText().toString().trim().length()<4) {
                policynumber1.setError("Enter 4 Digit");
            }
            else if (premiumamountED.getText().toString().trim().equals("")) {
                premiumamountED.setError("Enter premium amount");
            }
            else if (amount.getText().toString().trim().equals("")) {
                amount.setError("Enter amount");
            }
            else{
                // Arguments follow keyhashedit's names in order: action, serviceType, serviceId,
                // policyType_id, company_id, policyNumber, totalAmount, start_date, end_date,
                // primium_amount, other. An "OTHER" company sends the free-text field as other and
                // empty dates, whatever the type.
                if (companyspinneritemname.equalsIgnoreCase("OTHER")) {
                    String policynumber = policynumber1.getText().toString().trim();
                    String otherinput=otherED.getText().toString().trim();
                    progressdialog();
                    apiedit = RetrofitClient.getClient(keyhashedit).create(RetrofitMaps.class);
                    calledit = apiedit.EditinsuranceData("edit", "insurance", id, String.valueOf(policy_type_id), String.valueOf(company_id), policynumber, amount.getText().toString().trim(), "", "",premiumamountED.getText().toString().trim(),otherinput);
                }
                else if (!insurancespinneritemname.equalsIgnoreCase("OTHER") && !insurancespinneritemname.equalsIgnoreCase("TRAVEL INSURANCE")) {
                    String policynumber = policynumber1.getText().toString().trim();
                    progressdialog();
                    apiedit = RetrofitClient.getClient(keyhashedit).create(RetrofitMaps.class);
                    calledit = apiedit.EditinsuranceData("edit", "insurance", id, String.valueOf(policy_type_id), String.valueOf(company_id), policynumber, amount.getText().toString().trim(), "", "",premiumamountED.getText().toString().trim(),"");
                }
                else if (insurancespinneritemname.equalsIgnoreCase("TRAVEL INSURANCE")) {
                    // A travel policy needs the date field filled. The same date is then sent as
                    // both start and end.
                    if (starttimeEd.getText().toString().trim().equals("")) {
                        starttimeEd.setError("Choose start time ");
                    }
                    else {
                        String policynumber = policynumber1.getText().toString().trim();
                        starttime=starttimeEd.getText().toString().trim();
                        progressdialog();
                        apiedit = RetrofitClient.getClient(keyhashedit).create(RetrofitMaps.class);
                        calledit = apiedit.EditinsuranceData("edit", "insurance", id, String.valueOf(policy_type_id), String.valueOf(company_id), policynumber, amount.getText().toString().trim(), starttime, starttime,premiumamountED.getText().toString().trim(),"");
                    }
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
            Log.d(TAG,"edit: "+e);
        }
        // The request is sent only if one of the branches above built it. Its responses are
        // handled the same way as in addnewinsurance, with edit-specific toasts.
        if(calledit!=null) {
            calledit.enqueue(new Callback<EditInsurance>() {
                @Override
                public void onResponse(Call<EditInsurance> call, final Response<EditInsurance> response) {
                    try {
                        final int code = response.code();
                        Log.e(TAG, "Edit Insurance Response code" + String.valueOf(code));
                        if (code == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                            MainActivity.submitvalue = "addinsurance";
                            finish();
                            overridePendingTransition(R.xml.enter, R.xml.exit);
                            Toast.makeText(Addinsurance.this, "Edit insurance data sucessfully", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        } else if (code == 401) {
                            Toast.makeText(Addinsurance.this, "Edit insurance data error", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        } else if (code == 500) {
                            pd.dismiss();
                        } else if (code==404){
                            pd.dismiss();
                            Toast.makeText(Addinsurance.this, "Server timeout", Toast.LENGTH_SHORT).show();
                        } else if (code == 200) {
                            pd.dismiss();
                            Toast.makeText(Addinsurance.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            pd.dismiss();
                            Toast.makeText(Addinsurance.this, "Something went wrong in edit insurance data", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        pd.dismiss();
                        Log.d(TAG, "onResponseHome: " + e);
                    }
                }

                @Override
                public void onFailure(Call<EditInsurance> call, Throwable t) {
                    pd.dismiss();
                    Toast.makeText(Addinsurance.this, "Something went wrong in edit insurance data", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    //progress dialog
    public void progressdialog(){
        // The dialog cannot be closed by back or by an outside touch, so only the dismiss calls in
        // the request callbacks close it.
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }
    /**
     * These fields carry, from ACTION_DOWN to the following ACTION_UP, the view that had focus and
     * whether the press landed inside it.
     */
    private View focusedViewOnActionDown;
    private boolean touchWasInsideFocusedView;
    //hide keyboard
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hides the keyboard and clears focus when a tap ends away from the focused field, and
        // leaves it up when the tap stays inside that field or moves focus to another EditText.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                focusedViewOnActionDown = getCurrentFocus();
                if(focusedViewOnActionDown != null) {
                    Rect bounds = new Rect();
                    int[] location = new int[2];
                    focusedViewOnActionDown.getLocationInWindow(location);
                    // The bounds are taken in window coordinates from getLocationInWindow and are
                    // compared with the event's X and Y as they reach the activity.
                    bounds.set(location[0], location[1], location[0] + focusedViewOnActionDown.getWidth(), location[1] + focusedViewOnActionDown.getHeight());
                    touchWasInsideFocusedView = bounds.contains((int) event.getX(), (int) event.getY());
                }
                break;

            case MotionEvent.ACTION_UP:
                if(focusedViewOnActionDown != null) {
                    // The event is dispatched first, so any focus change this tap causes has
                    // happened before getCurrentFocus is read.
                    boolean superResult = super.dispatchTouchEvent(event);
                    View focusedViewOnActionUp = getCurrentFocus();
                    // The keyboard stays when the same field keeps focus and the press began
                    // inside it, or when focus moved to a different EditText. In every other case
                    // it is hidden and focus is cleared.
                    if(focusedViewOnActionDown.equals(focusedViewOnActionUp)) {
                        if(touchWasInsideFocusedView) return superResult;
                    } else if(focusedViewOnActionUp instanceof EditText) return superResult;
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                    focusedViewOnActionDown.clearFocus();
                    return superResult;
                }
                break;
        }
        // ACTION_DOWN, other actions, and an ACTION_UP with no previously focused view all pass
        // through to normal dispatch.
        return super.dispatchTouchEvent(event);
    }
}
