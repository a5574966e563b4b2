/*
 * Lets a user add, edit or delete one bank-account record on a server through Retrofit calls.
 * onCreate reads the "id" extra to choose a mode: without it the submit button validates the form
 * and calls addbankdeatils; with it the form is prefilled from the other extras, delete is enabled
 * and submit goes through edit. Both spinners are filled from the Listget singleton's cached
 * lists, with a placeholder at position 0, and their listeners keep banknamevalue, bankid and
 * accounttypevalue current for the requests. Each request shows the shared ProgressDialog, and
 * success sets MainActivity.submitvalue and closes the screen.
 */
package com.tordedor.SubActivity;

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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.tordedor.Response.AddNewBankDetails.InsertBankResponse;
import com.tordedor.Response.Delete.DeleteResponse;
import com.tordedor.Response.EditData.BankData.EditBank;
import com.tordedor.Response.GetList.AccountType;
import com.tordedor.Response.GetList.AllBank;
import com.tordedor.Response.GetList.GetListResponse;
import com.tordedor.SupportClass.CheckInternetConnection;
import com.tordedor.SupportClass.Singletonclass.Listget;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The mode is fixed once in onCreate by whether idintent is null; the delete listener tests the
 * same field to decide whether to act.
 */
public class AddBank extends AppCompatActivity {
    TextView submit;
    LinearLayout back, delete;
    EditText amount, cardno1, otherED;
    /**
     * Trimmed amount and card text, copied from the fields just before a request is sent.
     */
    String amountt, cardnumber;
    Spinner bankname, acctype;
    /**
     * Tag for the Log.e lines that record response codes.
     */
    public static String TAG = "Claim";
    SharedPreferences pref;
    ProgressDialog pd;
    /**
     * Values taken from the launching intent's extras; all stay null in add mode, and idintent
     * identifies the record for the edit and delete calls.
     */
    String uid, bank_Idintent, account_nointent, totalAmountintent,
            account_typeintent, u_Idintent, idintent, otherintent;
    /**
     * Upper-cased text of the chosen bank and account type; banknamevalue decides whether the
     * "OTHER" text field is shown and sent.
     */
    String banknamevalue, accounttypevalue;
    /**
     * Spinner position of the last real bank chosen, which is sent as the bank id; it is the
     * position in the displayed list, so the first cached bank gives 1.
     */
    int bankid;
    ArrayAdapter banknme, actype;

    /**
     * Model lists copied from the singleton, kept separate from the display-string lists below.
     */
    List<AllBank> banknamelist = new ArrayList<>();
    List<AccountType> acounttypelist = new ArrayList<>();
    /**
     * Strings shown in the spinners: a placeholder at index 0, then each name upper-cased, so each
     * index is the model index plus one.
     */
    List<String> banknmelist = new ArrayList<>();
    List<String> acctypelist = new ArrayList<>();
    /**
     * Shared holder whose bank and account-type lists are read in onCreate and rewritten by
     * getdata.
     */
    Listget singleton = Listget.getInstance();

    ImageView deleteicon;

    /**
     * MD5 hex strings of each request's parameter names, handed to RetrofitClient.getClient when
     * the client for that request is built.
     */
    String keyhashget, keyhashadd, keyhashdelete, keyhashedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        submit = findViewById(R.id.submitcardsub);
        back = findViewById(R.id.backbankac);
        amount = findViewById(R.id.amountbanksub);
        bankname = findViewById(R.id.banknamebanksubact);
        acctype = findViewById(R.id.acctypebanksubact);
        cardno1 = findViewById(R.id.cardnum1banksubact);
        delete = findViewById(R.id.deletedatabank);
        deleteicon = findViewById(R.id.deletedatabankimgviewbank);
        otherED=findViewById(R.id.otherbank);
        // The logged-in user's id comes from this preferences file; it is null if nothing is
        // stored under "u_id".
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        uid = pref.getString("u_id", null);
        pd = new ProgressDialog(AddBank.this, R.style.AppCompatAlertDialogStyle);
        // Each string joins a request's parameter names in the order that request passes its
        // arguments, and is hashed once here for reuse.
        keyhashget = getMd5Hash("u_Id");
        keyhashadd = getMd5Hash("bank_Idaccount_nototalAmountaccount_typeu_Idother");
        keyhashdelete = getMd5Hash("serviceTypeserviceIdaction");
        keyhashedit = getMd5Hash("actionserviceTypeserviceIdbank_Idaccount_nototalAmountaccount_typeother");

        // If the activity starts with no extras at all, every intent field stays null and the
        // delete icon keeps its layout visibility.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A null "id" means a new record: the intent fields are cleared and the delete icon is
            // hidden.
            idintent = extras.getString("id");
            if (idintent == null) {
                idintent = null;
                bank_Idintent = null;
                account_nointent = null;
                totalAmountintent = null;
                account_typeintent = null;
                u_Idintent = null;
                otherintent=null;
                deleteicon.setVisibility(View.GONE);

            } else if (idintent != null) {
                idintent = extras.getString("id");
                bank_Idintent = extras.getString("bank_Id");
                account_nointent = extras.getString("account_no");
                totalAmountintent = extras.getString("totalAmount");
                account_typeintent = extras.getString("account_type");
                u_Idintent = extras.getString("u_Id");
                otherintent = extras.getString("other");
                amount.setText(totalAmountintent);
                // Only the first four characters of the stored account number are shown, matching
                // the four-digit card field; the extra must hold at least four characters.
                cardno1.setText(account_nointent.substring(0, 4));
                if (idintent != null) {
                    deleteicon.setVisibility(View.VISIBLE);
                }
                // An empty or missing other value leaves the field blank; only a non-empty value
                // is written.
                if (otherintent!=null)
                {
                    if (otherintent.equalsIgnoreCase(""))
                    {
                        otherED.setText("");
                    }else
                    {
                        otherED.setText(otherintent);
                    }

                }
            }
        }

        // Position 0 holds the placeholder; in the drop-down it becomes a zero-height, gone
        // TextView, so it still shows in the closed spinner but cannot be picked from the list.
        // Real rows are built fresh because convertView is passed as null, so a recycled
        // placeholder view is never reused for a real row.
        banknme = new ArrayAdapter(this, R.layout.spinner_insurance_item, banknmelist) {
            @Override
            public android.view.View getDropDownView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                android.view.View mView;
                if (position == 0) {
                    android.widget.TextView mTextView = new android.widget.TextView(getContext());
                    mView = mTextView;
                    mTextView.setHeight(0);
                    mTextView.setVisibility(android.view.View.GONE);
                } else {
                    mView = super.getDropDownView(position, null, parent);
                }
                parent.setVerticalScrollBarEnabled(false);
                return mView;
            }
        };

        // Same placeholder hiding for the account-type drop-down.
        actype = new ArrayAdapter(this, R.layout.spinner_insurance_item, acctypelist) {
            @Override
            public android.view.View getDropDownView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                android.view.View mView;
                if (position == 0) {
                    android.widget.TextView mTextView = new android.widget.TextView(getContext());
                    mView = mTextView;
                    mTextView.setHeight(0);
                    mTextView.setVisibility(android.view.View.GONE);
                } else {
                    mView = super.getDropDownView(position, null, parent);
                }
                parent.setVerticalScrollBarEnabled(false);
                return mView;
            }
        };


        // Both model lists are refilled from the singleton; if it holds nothing the spinners stay
        // empty.
        banknamelist.clear();
        acounttypelist.clear();
        banknamelist.addAll(singleton.getBanknamelist());
        acounttypelist.addAll(singleton.getBankacounttypelist());

        // The placeholder is added only inside the loop at i == 0, so it appears only when at
        // least one bank exists. Example: cached banks "Axis" and "Other" give ["SELECT BANK",
        // "AXIS", "OTHER"].
        for (int i = 0; i < banknamelist.size(); i++) {
            if (i == 0) {
                banknmelist.add(0, "SELECT BANK");
            }
        }
        for (int i = 0; i < banknamelist.size(); i++) {
            banknmelist.add(i + 1, banknamelist.get(i).getName().toUpperCase());
        }

        // Same rule for account types: a list holding "Savings" becomes ["ACCOUNT TYPE",
        // "SAVINGS"].
        for (int i = 0; i < acounttypelist.size(); i++) {
            if (i == 0) {
                acctypelist.add(0, "ACCOUNT TYPE");
            }
        }
        for (int i = 0; i < acounttypelist.size(); i++) {
            acctypelist.add(i + 1, acounttypelist.get(i).getAccountType().toUpperCase());
        }

        banknme.setDropDownViewResource(R.layout.spinner_insurance_item);
        bankname.setAdapter(banknme);
        banknme.notifyDataSetChanged();
        // getPosition compares the bank_Id extra with the upper-cased display strings, so a row is
        // matched only when the extra equals a name as shown; otherwise it returns -1.
        if (bank_Idintent != null) {
            int spinnerPosition = banknme.getPosition(bank_Idintent);
            //set the default according to value

            bankname.setSelection(spinnerPosition);

        }

        // Keeps the chosen bank's text and position in the fields read by addbankdeatils and edit,
        // and shows the extra text field only for "OTHER".
        bankname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Set for the placeholder too, so banknamevalue holds "SELECT BANK" while no bank
                // is chosen.
                banknamevalue = adapterView.getItemAtPosition(i).toString().toUpperCase();
                // Choosing the placeholder leaves bankid at its previous value, 0 at start.
                if (i > 0) {
                    bankid = i;
                }
                if (banknamevalue.equalsIgnoreCase("OTHER") )
                {
                    otherED.setVisibility(View.VISIBLE);
                }else
                {
                    otherED.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        actype.setDropDownViewResource(R.layout.spinner_insurance_item);
        acctype.setAdapter(actype);
        actype.notifyDataSetChanged();
        // Same text match for the account_type extra against the upper-cased type names.
        if (account_typeintent != null) {
            int spinnerPosition = actype.getPosition(account_typeintent);
            //set the default according to value
            acctype.setSelection(spinnerPosition);


        }

        acctype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // The placeholder never overwrites accounttypevalue; it keeps the last real type,
                // or null before one is chosen.
                if (i > 0) {
                    accounttypevalue = parent.getItemAtPosition(i).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Edit-mode submit copies the field text and leaves the checks to edit(); in both modes
        // the connection is checked at tap time and only a toast appears without one.
        if (idintent != null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CheckInternetConnection.checkConnection(AddBank.this)) {
                        amountt = amount.getText().toString().trim();
                        cardnumber = cardno1.getText().toString().trim();
                        edit();
                    } else {
                        Toast.makeText(AddBank.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        if (idintent == null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CheckInternetConnection.checkConnection(AddBank.this)) {
                        // Checks run in this order and stop at the first failure: bank, account
                        // type, amount present, card present, card at least four characters.
                        // Position 0 is the placeholder and -1 means no selection, hence "<= 0".
                        if (bankname.getSelectedItemPosition() <= 0) {
                            Toast.makeText(AddBank.this, "Select Bank", Toast.LENGTH_SHORT).show();
                        } else if (acctype.getSelectedItemPosition() <= 0) {
                            Toast.makeText(AddBank.this, "Select Account Type", Toast.LENGTH_SHORT).show();
                        } else if (amount.getText().toString().trim().equalsIgnoreCase("")) {
                            amount.setError("Enter amount");
                        } else if (cardno1.getText().toString().trim().equalsIgnoreCase("")) {
                            cardno1.setError("Enter staring 4 digit of card");
                        } else if (cardno1.getText().toString().trim().length() < 4) {
                            cardno1.setError("Enter 4 Digit");
                        } else {
                            amountt = amount.getText().toString().trim();
                            cardnumber = cardno1.getText().toString().trim();
                            addbankdeatils();
                        }
                    } else {
                        Toast.makeText(AddBank.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Closes the screen with the same slide transition as the system back button.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing in add mode, where there is no record id to delete.
                if (idintent != null) {
                    if (CheckInternetConnection.checkConnection(AddBank.this)) {
                        Delete();
                    } else {
                        Toast.makeText(AddBank.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Finishes without calling super, using the same transition as the back control.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
    }

    /**
     * Fetches fresh bank and account-type lists for uid, stores them in the singleton and rebuilds
     * both spinners the way onCreate does. It dismisses the progress dialog but never shows it.
     */
    public void getdata() {
        Retrofit retrofit = RetrofitClient.getClient(keyhashget);
        RetrofitMaps api = retrofit.create(RetrofitMaps.class);
        retrofit2.Call<GetListResponse> responseCall = api.GetlistData(uid);
        responseCall.enqueue(new Callback<GetListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<GetListResponse> call, Response<GetListResponse> response) {
                try {
                    int code = response.code();
                    Log.e(TAG, "Get Bank Details Response Code" + String.valueOf(code));
                    // Success needs both HTTP 200 and a body status of "200"; a null body throws
                    // into the catch below, which dismisses the dialog.
                    if (code == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                        pd.dismiss();
                        banknamelist.clear();
                        acounttypelist.clear();
                        // The singleton gets the same lists, so the next onCreate starts from this
                        // data.
                        singleton.setBanknamelist(response.body().getData().getAllBank());
                        singleton.setBankacounttypelist(response.body().getData().getAccountType());
                        banknamelist.addAll(response.body().getData().getAllBank());
                        acounttypelist.addAll(response.body().getData().getAccountType());

                        // Display strings are appended to banknmelist and acctypelist as they
                        // stand; the adapters read these same list objects.
                        for (int i = 0; i < banknamelist.size(); i++) {
                            if (i == 0) {
                                banknmelist.add(0, "SELECT BANK");
                            }
                        }
                        for (int i = 0; i < banknamelist.size(); i++) {
                            banknmelist.add(i + 1, banknamelist.get(i).getName().toUpperCase());
                        }

                        for (int i = 0; i < acounttypelist.size(); i++) {
                            if (i == 0) {
                                acctypelist.add(0, "ACCOUNT TYPE");
                            }
                        }
                        for (int i = 0; i < acounttypelist.size(); i++) {
                            acctypelist.add(i + 1, acounttypelist.get(i).getAccountType().toUpperCase());
                        }

                        banknme.setDropDownViewResource(R.layout.spinner_insurance_item);
                        bankname.setAdapter(banknme);
                        banknme.notifyDataSetChanged();
                        if (bank_Idintent != null) {
                            int spinnerPosition = banknme.getPosition(bank_Idintent);
                            //set the default according to value
                            bankname.setSelection(spinnerPosition);

                        }

                        // Same listener as in onCreate, attached again after the adapter is reset.
                        bankname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                banknamevalue = adapterView.getItemAtPosition(i).toString().toUpperCase();
                                if (i > 0) {
                                    bankid = i;
                                }

                                if (banknamevalue.equalsIgnoreCase("OTHER") )
                                {
                                    otherED.setVisibility(View.VISIBLE);
                                }else
                                {
                                    otherED.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        actype.setDropDownViewResource(R.layout.spinner_insurance_item);
                        acctype.setAdapter(actype);
                        actype.notifyDataSetChanged();
                        if (account_typeintent != null) {
                            int spinnerPosition = actype.getPosition(account_typeintent);
                            //set the default according to value
                            acctype.setSelection(spinnerPosition);


                        }

                        // Same account-type listener as in onCreate.
                        acctype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                                if (i > 0) {
                                    accounttypevalue = parent.getItemAtPosition(i).toString();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else if (code == 401) {

                        // 401 shows a toast, 500 only closes the dialog and 404 shows "Server
                        // timeout"; any other code leaves the dialog showing.
                        pd.dismiss();

                        Toast.makeText(AddBank.this, "Get new bank data error", Toast.LENGTH_SHORT).show();

                    } else if (code == 500) {

                        pd.dismiss();

                    } else if (code == 404) {

                        pd.dismiss();

                        Toast.makeText(AddBank.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    pd.dismiss();

                }
            }

            @Override
            public void onFailure(retrofit2.Call<GetListResponse> call, Throwable t) {

                // A network failure only closes the progress dialog, with no message.
                pd.dismiss();

            }
        });
    }

    /**
     * Returns the lowercase hex MD5 of the input's bytes, or null if the platform lacks MD5.
     */
    String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes());
            // Signum 1 reads the digest as a non-negative number, so the hex has no minus sign.
            BigInteger bigInt = new BigInteger(1, digest);
            String hashtext = bigInt.toString(16);
            // toString(16) drops leading zeros; a digest starting with byte 0x0a gives 31 digits
            // beginning with "a", and one "0" is prepended to restore 32.
            while (hashtext.length() < 32) {
                hashtext = "0" + hashtext;
            }
            return hashtext;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    //  add bank details
    public void addbankdeatils() {
        // Sends a new record built from the form and spinner fields; the submit listener runs the
        // form checks first.
        progressdialog();
        amountt = amount.getText().toString().trim();
        cardnumber = cardno1.getText().toString().trim();
        Call<InsertBankResponse> responseCall =null;
        // The free text is sent only when the chosen bank is "OTHER", otherwise an empty string;
        // banknamevalue comes from the spinner listener and must be set by now.
        if (banknamevalue.equalsIgnoreCase("OTHER") )
        {
            // Amount and user id are sent as ints, so both must parse as whole numbers;
            // Integer.parseInt throws NumberFormatException otherwise, before anything is queued.
            responseCall = RetrofitClient.getClient(keyhashadd).create(RetrofitMaps.class).Addbankdetails(bankid, cardnumber, Integer.parseInt(amountt), accounttypevalue, Integer.parseInt(uid),otherED.getText().toString().trim());
        }else
        {
            responseCall = RetrofitClient.getClient(keyhashadd).create(RetrofitMaps.class).Addbankdetails(bankid, cardnumber, Integer.parseInt(amountt), accounttypevalue, Integer.parseInt(uid),"");
        }

        responseCall.enqueue(new Callback<InsertBankResponse>() {
            @Override
            public void onResponse(Call<InsertBankResponse> call, retrofit2.Response<InsertBankResponse> response) {
                try {
                    int code = response.code();
                    // Success needs both HTTP 200 and a body status of "200".
                    if (code == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                        Toast.makeText(AddBank.this, "Add new bank data sucessfully", Toast.LENGTH_SHORT).show();
                        // Records "addbank" in MainActivity's static field, then closes this
                        // screen.
                        MainActivity.submitvalue = "addbank";
                        finish();
                        overridePendingTransition(R.xml.enter, R.xml.exit);
                        pd.dismiss();
                    } else if (code == 401) {

                        pd.dismiss();

                        Toast.makeText(AddBank.this, "Add new bank data error", Toast.LENGTH_SHORT).show();

                    } else if (code == 500) {

                        pd.dismiss();
                        Toast.makeText(AddBank.this, "Something went wrong in add new bank data", Toast.LENGTH_SHORT).show();

                    } else if (code == 404) {

                        pd.dismiss();
                        Toast.makeText(AddBank.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    } else if (code == 200) {
                        pd.dismiss();
                        Toast.makeText(AddBank.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                        Toast.makeText(AddBank.this, "Something went wrong in add new bank data", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    // Any exception while reading the reply, such as a null body, closes the
                    // dialog and shows the generic error.
                    pd.dismiss();
                    Toast.makeText(AddBank.this, "Something went wrong in add new bank data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<InsertBankResponse> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(AddBank.this, "Something went wrong in add new bank data", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //  Delete Section
    Dialog opendialog;

    /**
     * Asks for confirmation in a custom full-width dialog and, on yes, sends a delete request for
     * idintent with service type "bank".
     */
    public void Delete() {
        opendialog = new Dialog(this);
        opendialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        opendialog.setTitle("Alert");
        opendialog.setContentView(R.layout.deletecustomdialog);
       // The params start as a copy of the window's own attributes, then width, height and gravity
       // are overridden.
       WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = opendialog.getWindow();
        lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Tapping outside closes the dialog without deleting.
        opendialog.setCanceledOnTouchOutside(true);
        opendialog.show();
        TextView yes = opendialog.findViewById(R.id.yesdelete);
        TextView no = opendialog.findViewById(R.id.nodelete);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressdialog();
                Retrofit retrofit = RetrofitClient.getClient(keyhashdelete);
                RetrofitMaps api = retrofit.create(RetrofitMaps.class);
                // Arguments go as service type, record id, action, the same order as the names
                // hashed into keyhashdelete.
                retrofit2.Call<DeleteResponse> responseCall = api.DeleteData("bank", idintent, "delete");
                responseCall.enqueue(new Callback<DeleteResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<DeleteResponse> call, Response<DeleteResponse> response) {
                        try {
                            int code = response.code();
                            Log.e(TAG, "Delete Bank Details Response Code" + String.valueOf(code));
                            if (code == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                                Toast.makeText(AddBank.this, "Delete bank data sucessfully", Toast.LENGTH_SHORT).show();
                                MainActivity.submitvalue = "addbank";
                                finish();
                                overridePendingTransition(R.xml.enter, R.xml.exit);
                                pd.dismiss();
                                opendialog.dismiss();
                            } else if (code == 401) {

                                pd.dismiss();
                                opendialog.dismiss();
                                Toast.makeText(AddBank.this, "Delete bank data error", Toast.LENGTH_SHORT).show();

                            } else if (code == 500) {

                                pd.dismiss();
                                opendialog.dismiss();
                                Toast.makeText(AddBank.this, "Something went wrong in delete bank data", Toast.LENGTH_SHORT).show();

                            } else if (code == 404) {

                                pd.dismiss();
                                opendialog.dismiss();
                                Toast.makeText(AddBank.this, "Server timeout", Toast.LENGTH_SHORT).show();
                            } else if (code == 200) {
                                pd.dismiss();
                                Toast.makeText(AddBank.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                pd.dismiss();
                                Toast.makeText(AddBank.this, "Something went wrong in delete bank data", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                            pd.dismiss();
                            opendialog.dismiss();

                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<DeleteResponse> call, Throwable t) {
                        pd.dismiss();
                        opendialog.dismiss();
                        Toast.makeText(AddBank.this, "Something went wrong in delete bank data", Toast.LENGTH_SHORT).show();
                    }
                });
                // The confirm dialog closes as soon as the request is queued, so the callback's
                // later dismiss calls find it already closed.
                opendialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No closes the dialog and sends nothing.
                opendialog.dismiss();
            }
        });
    }

    //  edit section for Bank details
    public void edit() {
        // Order differs from add mode: card is checked before amount, and card length is not
        // checked. cardnumber was set by the submit listener just before this call.
        if (bankname.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Select Bank", Toast.LENGTH_SHORT).show();
        } else if (acctype.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Select Account Type", Toast.LENGTH_SHORT).show();
        } else if (cardno1.getText().toString().trim().equals("")) {
            cardno1.setError("Enter staring 4 digit of card");
        } else if (amount.getText().toString().trim().equals("")) {
            amount.setError("Enter amount");
        } else {
            progressdialog();
            Call<EditBank> responseCall =null;
            // Same "OTHER" rule as add; here bankid and amount go as strings, so no number parsing
            // happens before the call.
            if (banknamevalue.equalsIgnoreCase("OTHER") )
            {
                responseCall = RetrofitClient.getClient(keyhashedit).create(RetrofitMaps.class).EditBankData("edit", "bank", idintent, String.valueOf(bankid), cardnumber,  amount.getText().toString().trim(), accounttypevalue,otherED.getText().toString().trim());
            }else
            {
                responseCall = RetrofitClient.getClient(keyhashedit).create(RetrofitMaps.class).EditBankData("edit", "bank", idintent, String.valueOf(bankid), cardnumber,  amount.getText().toString().trim(), accounttypevalue,"");
            }
            responseCall.enqueue(new Callback<EditBank>() {
                @Override
                public void onResponse(Call<EditBank> call, Response<EditBank> response) {
                    try {
                        int code = response.code();
                        Log.e(TAG, "Edit Bank Details Response Code" + String.valueOf(code));
                        if (code == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                            // Same success handling as add: the static flag is set and the screen
                            // finishes.
                            MainActivity.submitvalue = "addbank";
                            finish();
                            overridePendingTransition(R.xml.enter, R.xml.exit);
                            Toast.makeText(AddBank.this, "Edit bank data sucessfully", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        } else if (code == 401) {

                            pd.dismiss();

                            Toast.makeText(AddBank.this, "Edit bank data error", Toast.LENGTH_SHORT).show();

                        } else if (code == 500) {

                            pd.dismiss();
                            Toast.makeText(AddBank.this, "Something went wrong in edit bank data", Toast.LENGTH_SHORT).show();

                        } else if (code == 404) {

                            pd.dismiss();
                            Toast.makeText(AddBank.this, "Server timeout", Toast.LENGTH_SHORT).show();
                        } else if (code == 200) {
                            pd.dismiss();
                            Toast.makeText(AddBank.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            pd.dismiss();
                            Toast.makeText(AddBank.this, "Something went wrong in edit bank data", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                        pd.dismiss();

                    }
                }

                @Override
                public void onFailure(Call<EditBank> call, Throwable t) {
                    pd.dismiss();
                    Toast.makeText(AddBank.this, "Something went wrong in edit bank data", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //  Progress dialog
    public void progressdialog() {
        // Shows a modal "Loading..." dialog that neither an outside tap nor the back button can
        // close; it stays until a callback calls pd.dismiss().
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }

    /**
     * Focused view at ACTION_DOWN and whether that touch fell inside it, kept for the matching
     * ACTION_UP.
     */
    private View focusedViewOnActionDown;
    private boolean touchWasInsideFocusedView;

    /**
     * Hides the soft keyboard and clears focus when a tap ends away from the field that had focus,
     * unless the tap moved focus to another EditText.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN : {
                focusedViewOnActionDown = getCurrentFocus();
                if (focusedViewOnActionDown != null) {
                    Rect viewRect = new Rect();
                    int[] location = new int[2];
                    focusedViewOnActionDown.getLocationInWindow(location);
                    // The rectangle is the view's position in the window plus its size; the
                    // event's x and y are tested against it.
                    viewRect.set(location[0], location[1], location[0] + focusedViewOnActionDown.getWidth(), location[1] + focusedViewOnActionDown.getHeight());

                    touchWasInsideFocusedView = viewRect.contains((int)ev.getX(), (int)ev.getY());
                }
                break;
            }

            case MotionEvent.ACTION_UP : {
                if (focusedViewOnActionDown != null) {
                    // The event is dispatched first, so any focus change this tap causes has
                    // happened before focus is compared.
                    boolean superResult = super.dispatchTouchEvent(ev);
                    View viewOnActionUp = getCurrentFocus();
                    // Example: tapping inside the same field keeps the keyboard; tapping a button
                    // that takes no focus leaves the field focused but outside, so the keyboard is
                    // hidden and focus cleared.
                    if (focusedViewOnActionDown.equals(viewOnActionUp)) {
                        if (touchWasInsideFocusedView) {
                            return superResult;
                        }
                    } else if (viewOnActionUp instanceof EditText) {
                        return superResult;
                    }

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                    focusedViewOnActionDown.clearFocus();

                    // Returning here keeps the up event from being dispatched a second time by the
                    // final super call.
                    return superResult;
                }
                break;
            }

            default :
                break;
        }
        // Down events, after recording above, and all other actions pass through unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
