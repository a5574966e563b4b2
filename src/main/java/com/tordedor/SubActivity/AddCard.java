/*
 * Lets the user add, edit or delete one card record through a form with bank and card-type
 * spinners and fields for amount, first four card digits, category and a free-text bank name. The
 * spinners are filled from lists held in the Listget singleton. onCreate picks the mode from the
 * "id" extra: with an id it prefills the form and wires submit to edit() and the delete button to
 * Delete(); without one, submit goes to addcarddetails(). Each request builds a Retrofit interface
 * from RetrofitClient.getClient with an MD5 of its parameter names and shows a blocking
 * ProgressDialog. A body status of "200" sets MainActivity.submitvalue and finishes the screen.
 * getdata reloads both lists from the server, and dispatchTouchEvent hides the keyboard when a tap
 * leaves the focused field.
 */
package com.tordedor.SubActivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.tordedor.Response.AddNewCardDetails.InsertCardResponse;
import com.tordedor.Response.Delete.DeleteResponse;
import com.tordedor.Response.EditData.Card.EditCards;
import com.tordedor.Response.GetList.AllBank;
import com.tordedor.Response.GetList.CardType;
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

/**
 * Screen state lives in fields so the anonymous listeners and Retrofit callbacks, which run after
 * onCreate returns, can read the current selections, inputs and dialogs.
 */
public class AddCard extends AppCompatActivity {

    Spinner banknme, card;
    TextView submit;
    LinearLayout back, delete;
    ImageView deleteicon;
    EditText amount, cardno1, otherED, cardsubcategoryED;
    public static String TAG = "Claim";
    /**
     * The *intent fields are copied from the launching extras and all stay null in add mode;
     * idintent being non-null is what selects edit mode across the class. amountt and cardnumber
     * hold trimmed field text read just before a request, and banknamevalue and cardtype hold the
     * last real spinner choice.
     */
    String uid, bank_Idintent, card_nointent, totalAmountintent, cardtypeintent, u_Idintent, idintent, cardtype, amountt, cardnumber, banknamevalue, otherintent, categoryintent;
    SharedPreferences pref;
    ProgressDialog pd;
    Listget singleton;
    /**
     * Both adapters wrap banknmelist and cardtypevalue directly, so filling those lists and
     * calling notifyDataSetChanged is how the spinners get their rows.
     */
    ArrayAdapter<String> bankname, cardtypee;
    /**
     * Raw server objects; index i here lines up with index i + 1 in the display lists because the
     * placeholder takes index 0.
     */
    List<AllBank> banknamelist = new ArrayList<>();
    List<CardType> cardtypelist = new ArrayList<>();
    List<String> banknmelist = new ArrayList<>();
    List<String> cardtypevalue = new ArrayList<>();
    /**
     * MD5 hex digests of each request's parameter names joined in argument order, computed once in
     * onCreate and handed to RetrofitClient.getClient for the matching call.
     */
    String keyhashget, keyhashadd, keyhashdelete, keyhashedit;
    Dialog opendialog;
    /**
     * Spinner position of the chosen bank, not a field of AllBank; it goes out as bank_Id in
     * string form, so the third real bank after the placeholder is sent as "3".
     */
    int bankid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);

        // Both lists are read from the shared Listget instance, so they must already be stored
        // there when this screen opens; otherwise both spinners start with no rows.
        singleton = Listget.getInstance();
        submit = findViewById(R.id.submitcardsubact);
        back = findViewById(R.id.backcardsubact);
        amount = findViewById(R.id.amountcardsubact);
        card = findViewById(R.id.selectcardtypecardsubact);
        banknme = findViewById(R.id.selectbankcardsubact);
        cardno1 = findViewById(R.id.cardnum1cardsubact);
        otherED = findViewById(R.id.othercard);
        delete = findViewById(R.id.deletedatacard);
        deleteicon = findViewById(R.id.deletedatacardimg);
        // u_id from the Prefrence preferences file, or null when nothing was stored; it is sent
        // unchanged by getdata and addcarddetails.
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        uid = pref.getString("u_id", null);
        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        cardsubcategoryED = findViewById(R.id.subcategorycardsubact);

        // Each string lists the parameter names its request sends, in the order they are passed;
        // keyhashdelete, for example, joins serviceType, serviceId and action to match
        // DeleteData("card", id, "delete").
        keyhashget = getMd5Hash("u_Id");
        keyhashadd = getMd5Hash("cardTypebank_Idcard_NototalAmountu_Idcategoryother");
        keyhashdelete = getMd5Hash("serviceTypeserviceIdaction");
        keyhashedit = getMd5Hash("actionserviceTypeserviceIdcardTypebank_Idcard_NototalAmountcategoryother");

        // A missing bundle and a bundle without "id" both leave every intent field null, which is
        // add mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("id") == null) {
                idintent = null;
                bank_Idintent = null;
                card_nointent = null;
                totalAmountintent = null;
                cardtypeintent = null;
                u_Idintent = null;
                otherintent = null;
                categoryintent = null;
                // Add mode has nothing to delete, so the delete icon is hidden; the delete click
                // handler also checks idintent on its own.
                deleteicon.setVisibility(View.GONE);
            } else {
                idintent = bundle.getString("id");
                bank_Idintent = bundle.getString("bank_Id");
                card_nointent = bundle.getString("card_No");
                totalAmountintent = bundle.getString("totalAmount");
                cardtypeintent = bundle.getString("cardType");
                otherintent = bundle.getString("other");
                u_Idintent = bundle.getString("u_Id");
                categoryintent = bundle.getString("category");
                cardsubcategoryED.setText(categoryintent);
                amount.setText(totalAmountintent);
                // Only the first four characters are shown, so card_No must hold at least four
                // characters or substring throws; "12345678" shows as "1234".
                cardno1.setText(card_nointent.substring(0, 4));

                if (idintent != null) {
                    deleteicon.setVisibility(View.VISIBLE);
                }
                // A null or empty other value leaves otherED blank, and any other text is shown;
                // whether the field is visible is decided by the bank spinner listener.
                if (otherintent != null) {
                    if (otherintent.equalsIgnoreCase("")) {
                        otherED.setText("");
                    } else {
                        otherED.setText(otherintent);
                    }
                }
            }
        }

        // The first entry is a placeholder and is hidden from the drop-down list
        bankname = new ArrayAdapter<String>(this, R.layout.spinner_insurance_item, banknmelist) {

            // Position 0 gets a fresh zero-height, GONE TextView so the placeholder never appears
            // as a choice in the open list, while getView is left alone so the closed spinner
            // still shows it. convertView is passed as null so a recycled hidden view is never
            // reused for a real row.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = null;
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    v = tv;
                } else {
                    v = super.getDropDownView(position, null, parent);
                }
                // The drop-down list's scrollbar is switched off each time a row is built.
                parent.setVerticalScrollBarEnabled(false);
                return v;
            }
        };
        // Same placeholder handling as the bank adapter, applied to card types.
        cardtypee = new ArrayAdapter<String>(this, R.layout.spinner_insurance_item, cardtypevalue) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = null;
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    v = tv;
                } else {
                    v = super.getDropDownView(position, null, parent);
                }
                parent.setVerticalScrollBarEnabled(false);
                return v;
            }
        };

        // Clearing first keeps the raw lists from holding entries twice if this code runs again.
        banknamelist.clear();
        cardtypelist.clear();
        banknamelist.addAll(singleton.getBanknamelist());
        cardtypelist.addAll(singleton.getCardtypelist());

        // The placeholder is added only when the source list has at least one entry; with no banks
        // the spinner has no rows, its selected position is -1, and validation treats that like
        // the placeholder.
        for (int i = 0; i < banknamelist.size(); i++) {
            if (i == 0) {
                banknmelist.add(0, "SELECT BANK");
            }
        }
        for (int i = 0; i < banknamelist.size(); i++) {
            // Names are upper-cased and shifted one slot: banks [Alpha, Beta] become [SELECT BANK,
            // ALPHA, BETA].
            banknmelist.add(i + 1, banknamelist.get(i).getName().toUpperCase());
        }

        for (int i = 0; i < cardtypelist.size(); i++) {
            if (i == 0) {
                cardtypevalue.add(0, "CARD TYPE");
            }
        }
        for (int i = 0; i < cardtypelist.size(); i++) {
            cardtypevalue.add(i + 1, cardtypelist.get(i).getCardType().toUpperCase());
        }
        // The adapter is attached before the stored selection is restored, because setSelection
        // needs the rows to exist.
        bankname.setDropDownViewResource(R.layout.spinner_insurance_item);
        banknme.setAdapter(bankname);
        bankname.notifyDataSetChanged();
        // getPosition compares the extra with the upper-cased display strings exactly, so it finds
        // a row only when bank_Id holds such a name; with no match it returns -1.
        if (bank_Idintent != null) {
            int pos = bankname.getPosition(bank_Idintent);
            banknme.setSelection(pos);
        }
        banknme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and is ignored, so banknamevalue and bankid keep
                // whatever they held before.
                if (position > 0) {
                    banknamevalue = parent.getItemAtPosition(position).toString().toUpperCase();
                    bankid = position;
                    Log.d(TAG, "onItemSelected: " + position + " " + banknamevalue);
                    // Choosing OTHER shows the free-text bank field and any other bank hides it;
                    // the submit methods send otherED's text only in the OTHER case.
                    if (banknamevalue.equalsIgnoreCase("OTHER")) {
                        otherED.setVisibility(View.VISIBLE);
                    } else {
                        otherED.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        cardtypee.setDropDownViewResource(R.layout.spinner_insurance_item);
        card.setAdapter(cardtypee);
        cardtypee.notifyDataSetChanged();
        if (cardtypeintent != null) {
            // Matched against the upper-cased card-type strings, the same way the bank selection
            // is restored above.
            int pos = cardtypee.getPosition(cardtypeintent);
            card.setSelection(pos);
        }
        card.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // cardtype keeps the display text, already upper-cased, and is sent as
                    // cardType in add and edit requests.
                    cardtype = parent.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The submit handler is chosen once here from idintent: edit mode copies amount and card
        // number into fields before edit(), while add mode reads its fields inside addcarddetails.
        if (idintent != null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CheckInternetConnection.checkConnection(AddCard.this)) {
                        amountt = amount.getText().toString().trim();
                        cardnumber = cardno1.getText().toString().trim();
                        edit();
                    } else {
                        Toast.makeText(AddCard.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if (idintent == null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CheckInternetConnection.checkConnection(AddCard.this)) {
                        addcarddetails();
                    } else {
                        Toast.makeText(AddCard.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Same slide transition as the system back key below, so both exits look alike.
                overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete acts only in edit mode; this check guards the listener even though the
                // icon is already hidden in add mode.
                if (idintent != null) {
                    if (CheckInternetConnection.checkConnection(AddCard.this)) {
                        Delete();
                    } else {
                        Toast.makeText(AddCard.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
    }

    /**
     * Fetches banks and card types for uid, stores them in the singleton, and rebuilds both
     * spinners and their listeners the same way onCreate does. This method dismisses pd on its
     * handled outcomes but never shows it.
     */
    public void getdata() {
        RetrofitMaps retroffitObject = RetrofitClient.getClient(keyhashget).create(RetrofitMaps.class);
        Call<GetListResponse> call = retroffitObject.GetlistData(uid);
        call.enqueue(new Callback<GetListResponse>() {
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response) {
                try {
                    int reponseCode = response.code();
                    if (reponseCode == 200) {
                        // HTTP 200 alone is not success: the body's status string must also be
                        // "200", and otherwise nothing is updated.
                        if (response.body().getStatus().equalsIgnoreCase("200")) {
                            banknamelist.clear();
                            cardtypelist.clear();
                            // The singleton receives the same lists, so a later onCreate can fill
                            // the spinners without a request.
                            singleton.setBanknamelist(response.body().getData().getAllBank());
                            singleton.setCardtypelist(response.body().getData().getCardType());

                            banknamelist.addAll(response.body().getData().getAllBank());
                            cardtypelist.addAll(response.body().getData().getCardType());

                            // The display lists are not cleared here; the placeholder is inserted
                            // at index 0 and names at 1..n, ahead of anything the lists already
                            // hold.
                            for (int i = 0; i < banknamelist.size(); i++) {
                                if (i == 0) {
                                    banknmelist.add(0, "SELECT BANK");
                                }
                            }
                            for (int i = 0; i < banknamelist.size(); i++) {
                                banknmelist.add(i + 1, banknamelist.get(i).getName().toUpperCase());
                            }

                            for (int i = 0; i < cardtypelist.size(); i++) {
                                if (i == 0) {
                                    cardtypevalue.add(0, "CARD TYPE");
                                }
                            }
                            for (int i = 0; i < cardtypelist.size(); i++) {
                                cardtypevalue.add(i + 1, cardtypelist.get(i).getCardType().toUpperCase());
                            }
                            bankname.setDropDownViewResource(R.layout.spinner_insurance_item);
                            banknme.setAdapter(bankname);
                            bankname.notifyDataSetChanged();
                            if (bank_Idintent != null) {
                                int pos = bankname.getPosition(bank_Idintent);
                                banknme.setSelection(pos);
                            }
                            banknme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if (position > 0) {
                                        banknamevalue = parent.getItemAtPosition(position).toString().toUpperCase();
                                        bankid = position;
                                        Log.d(TAG, "onItemSelected: " + position + " " + banknamevalue);
                                        if (banknamevalue.equalsIgnoreCase("OTHER")) {
                                            otherED.setVisibility(View.VISIBLE);
                                        } else {
                                            otherED.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            cardtypee.setDropDownViewResource(R.layout.spinner_insurance_item);
                            card.setAdapter(cardtypee);
                            cardtypee.notifyDataSetChanged();
                            if (cardtypeintent != null) {
                                int pos = cardtypee.getPosition(cardtypeintent);
                                card.setSelection(pos);
                            }
                            card.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if (position > 0) {
                                        cardtype = parent.getItemAtPosition(position).toString();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            pd.dismiss();
                        }
                    } else if (reponseCode == 401) {
                        pd.dismiss();
                    } else if (reponseCode == 500) {
                        pd.dismiss();
                    } else if (reponseCode == 404) {
                        pd.dismiss();
                        Toast.makeText(AddCard.this, "Server timeout", Toast.LENGTH_SHORT).show();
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
        });
    }

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error at a
     * time. Selected position 0 means the placeholder is still chosen, and -1 that the list is empty.
     */
    public void addcarddetails() {

        if (banknme.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Select Bank", Toast.LENGTH_SHORT).show();
        } else if (card.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Select Card Type", Toast.LENGTH_SHORT).show();
        } else if (amount.getText().toString().trim().equals("")) {
            amount.setError("Enter amount");
        } else if (cardno1.getText().toString().trim().equals("")) {
            cardno1.setError("Enter starting 4 digit of card");
        } else if (cardno1.getText().toString().trim().length() < 4) {
            cardno1.setError("Enter 4 Digit");
        } else if (cardsubcategoryED.getText().toString().trim().equals("")) {
            cardsubcategoryED.setError("Enter category of card");
        } else {
            // The dialog opens only after every check passes, so a failed check never leaves it
            // showing.
            progressdialog();

            Call<InsertCardResponse> addcards = null;
            // banknamevalue comes from the bank listener; the two branches differ only in sending
            // otherED's text or an empty string as other.
            if (banknamevalue.equalsIgnoreCase("OTHER")) {
                amountt = amount.getText().toString().trim();
                cardnumber = cardno1.getText().toString().trim();
                String catt = cardsubcategoryED.getText().toString().trim();
                RetrofitMaps retrofitObject = RetrofitClient.getClient(keyhashadd).create(RetrofitMaps.class);
                // Argument order matches keyhashadd: cardType, bank_Id, card_No,
                // totalAmount, u_Id, category, other.
                addcards = retrofitObject.Addcarddetails(cardtype, String.valueOf(bankid), cardnumber, amountt, uid, catt, otherED.getText().toString().trim());
            } else {
                amountt = amount.getText().toString().trim();
                cardnumber = cardno1.getText().toString().trim();
                String catt = cardsubcategoryED.getText().toString().trim();
                RetrofitMaps retrofitObject = RetrofitClient.getClient(keyhashadd).create(RetrofitMaps.class);
                addcards = retrofitObject.Addcarddetails(cardtype, String.valueOf(bankid), cardnumber, amountt, uid, catt, "");
            }
            // Success needs HTTP 200 and body status "200"; then MainActivity.submitvalue is set
            // to "addcards" and the activity finishes with the enter/exit transition.
            addcards.enqueue(new Callback<InsertCardResponse>() {
                @Override
                public void onResponse(Call<InsertCardResponse> call, Response<InsertCardResponse> response) {
                    try {
                        int reponseCode = response.code();
                        Log.e(TAG, "Insert New Card Details Response Code" + String.valueOf(reponseCode));
                        if (reponseCode == 200) {
                            if (response.body().getStatus().equalsIgnoreCase("200")) {
                                Toast.makeText(AddCard.this, "Add new card data sucessfully", Toast.LENGTH_SHORT).show();
                                MainActivity.submitvalue = "addcards";
                                finish();
                                overridePendingTransition(R.xml.enter, R.xml.exit);
                                pd.dismiss();
                            } else {
                                // A 200 reply with any other status shows the server's own
                                // message.
                                pd.dismiss();
                                Toast.makeText(AddCard.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (reponseCode == 401) {
                            pd.dismiss();
                        } else if (reponseCode == 500) {
                            pd.dismiss();
                        } else if (reponseCode == 404) {
                            pd.dismiss();
                            Toast.makeText(AddCard.this, "Server timeout", Toast.LENGTH_SHORT).show();
                        } else {
                            // Codes other than 200, 401, 404 and 500 get a generic failure toast.
                            pd.dismiss();
                            Toast.makeText(AddCard.this, "Something went wrong in add new card data", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        pd.dismiss();
                        Log.d(TAG, "onResponseHome: " + e);
                    }
                }

                @Override
                public void onFailure(Call<InsertCardResponse> call, Throwable t) {
                    // Network or conversion failures land here with the same generic toast.
                    pd.dismiss();
                    Toast.makeText(AddCard.this, "Something went wrong in add new card data", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the string's bytes in the platform default
     * charset, or null if the MD5 algorithm is unavailable.
     */
    String getMd5Hash(String password) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(password.getBytes());
            // Signum 1 reads the digest as a non-negative number, so a first byte of 0x80 or above
            // does not produce a minus sign.
            BigInteger bigInteger = new BigInteger(1, digest);
            String hash = bigInteger.toString(16);
            // toString(16) drops leading zeros: a digest starting with 0x0a gives 31 digits and
            // one starting with 0x00 gives 30 or fewer, and this loop pads either back to 32.
            while (hash.length() < 32) {
                hash = "0" + hash;
            }
            return hash;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Asks for confirmation in a custom dialog before deleting; only Yes sends a request, while No
     * or a tap outside just closes the dialog.
     */
    public void Delete() {
        opendialog = new Dialog(this);
        opendialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        opendialog.setTitle("Alert");
        opendialog.setContentView(R.layout.deletecustomdialog);
        // Copying the window's current attributes keeps its other settings while making it full
        // width and centered.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(opendialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        opendialog.getWindow().setAttributes(lp);
        opendialog.setCanceledOnTouchOutside(true);
        opendialog.show();
        TextView Yes = opendialog.findViewById(R.id.yesdelete);
        TextView No = opendialog.findViewById(R.id.nodelete);
        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressdialog();
                RetrofitMaps retroffitObject = RetrofitClient.getClient(keyhashdelete).create(RetrofitMaps.class);
                // Arguments follow keyhashdelete's order: serviceType "card", serviceId idintent,
                // action "delete".
                Call<DeleteResponse> call = retroffitObject.DeleteData("card", idintent, "delete");
                call.enqueue(new Callback<DeleteResponse>() {
                    @Override
                    public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                        try {
                            int reponseCode = response.code();
                            // Both dialogs are dismissed on every outcome.
                            if (reponseCode == 200) {
                                if (response.body().getStatus().equalsIgnoreCase("200")) {
                                    pd.dismiss();
                                    opendialog.dismiss();
                                    Toast.makeText(AddCard.this, "Delete card data sucessfully", Toast.LENGTH_SHORT).show();
                                    // A delete sets the same "addcards" flag that add and edit set
                                    // on success.
                                    MainActivity.submitvalue = "addcards";
                                    finish();
                                    overridePendingTransition(R.xml.enter, R.xml.exit);
                                } else {
                                    pd.dismiss();
                                    opendialog.dismiss();
                                    Toast.makeText(AddCard.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else if (reponseCode == 401) {
                                pd.dismiss();
                                opendialog.dismiss();
                                Toast.makeText(AddCard.this, "Delete card data error", Toast.LENGTH_SHORT).show();
                            } else if (reponseCode == 500) {
                                pd.dismiss();
                                opendialog.dismiss();
                            } else if (reponseCode == 404) {
                                pd.dismiss();
                                opendialog.dismiss();
                                Toast.makeText(AddCard.this, "Server timeout", Toast.LENGTH_SHORT).show();
                            } else {
                                pd.dismiss();
                                opendialog.dismiss();
                                Toast.makeText(AddCard.this, "Something went wrong delete card data", Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(AddCard.this, "Something went wrong delete card data", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opendialog.dismiss();
            }
        });
    }

    /**
     * Validates like addcarddetails but checks the card number before the amount. cardnumber was
     * read in the submit click handler, while the amount is read from its field again here for the
     * request.
     */
    public void edit() {

        if (banknme.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Select Bank", Toast.LENGTH_SHORT).show();
        } else if (card.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Select Card Type", Toast.LENGTH_SHORT).show();
        } else if (cardno1.getText().toString().trim().equals("")) {
            cardno1.setError("Enter starting 4 digit of card");
        } else if (cardno1.getText().toString().trim().length() < 4) {
            cardno1.setError("Enter 4 Digit");
        } else if (amount.getText().toString().trim().equals("")) {
            amount.setError("Enter amount");
        } else if (cardsubcategoryED.getText().toString().trim().equals("")) {
            cardsubcategoryED.setError("Enter category of card");
        } else {
            progressdialog();
            Call<EditCards> call = null;
            // Argument order matches keyhashedit: action, serviceType, serviceId, cardType,
            // bank_Id, card_No, totalAmount, category, other.
            if (banknamevalue.equalsIgnoreCase("OTHER")) {
                RetrofitMaps retroffitObject = RetrofitClient.getClient(keyhashedit).create(RetrofitMaps.class);
                call = retroffitObject.EditCardData("edit", "card", idintent, cardtype, String.valueOf(bankid), cardnumber, amount.getText().toString().trim(), cardsubcategoryED.getText().toString().trim(), otherED.getText().toString().trim());
            } else {
                RetrofitMaps retroffitObject = RetrofitClient.getClient(keyhashedit).create(RetrofitMaps.class);
                call = retroffitObject.EditCardData("edit", "card", idintent, cardtype, String.valueOf(bankid), cardnumber, amount.getText().toString().trim(), cardsubcategoryED.getText().toString().trim(), "");
            }
            call.enqueue(new Callback<EditCards>() {
                @Override
                public void onResponse(Call<EditCards> call, Response<EditCards> response) {
                    try {
                        int reponseCode = response.code();
                        Log.e(TAG, "Edit Card Details Response Code" + String.valueOf(reponseCode));
                        if (reponseCode == 200) {
                            // Unlike add and delete, a successful edit finishes without a toast.
                            if (response.body().getStatus().equalsIgnoreCase("200")) {
                                MainActivity.submitvalue = "addcards";
                                finish();
                                overridePendingTransition(R.xml.enter, R.xml.exit);
                                pd.dismiss();
                            } else {
                                pd.dismiss();
                                Toast.makeText(AddCard.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (reponseCode == 401) {
                            // In this method 401 gets its own message, while 500 only closes the
                            // dialog.
                            pd.dismiss();
                            Toast.makeText(AddCard.this, "Edit card data error", Toast.LENGTH_SHORT).show();
                        } else if (reponseCode == 500) {
                            pd.dismiss();
                        } else if (reponseCode == 404) {
                            pd.dismiss();
                            Toast.makeText(AddCard.this, "Server timeout", Toast.LENGTH_SHORT).show();
                        } else {
                            pd.dismiss();
                            Toast.makeText(AddCard.this, "Something went wrong in edit card data", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        pd.dismiss();
                        Log.d(TAG, "onResponseHome: " + e);
                    }
                }

                @Override
                public void onFailure(Call<EditCards> call, Throwable t) {
                    pd.dismiss();
                    Toast.makeText(AddCard.this, "Something went wrong in edit card data", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows the shared ProgressDialog and turns off both back-key and outside-tap dismissal, so it
     * closes only when a callback calls pd.dismiss().
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }

    /**
     * Set on ACTION_DOWN and read on the matching ACTION_UP.
     */
    private boolean touchWasInsideFocusedView;

    /**
     * Field that had focus when the finger went down; null means nothing was focused, and the
     * matching UP is passed through unchanged.
     */
    private View focusedViewOnActionDown;

    // Hides the soft keyboard when a touch ends outside the focused field
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only DOWN and UP are handled; moves and other actions go straight to the default
        // dispatch at the end.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                focusedViewOnActionDown = getCurrentFocus();
                if (focusedViewOnActionDown == null) break;

                final Rect coordinatesOfFocusedView = new Rect();
                final int locationOfFocusedView[] = new int[2];

                focusedViewOnActionDown.getLocationInWindow(locationOfFocusedView);

                final int x = locationOfFocusedView[0];
                final int y = locationOfFocusedView[1];
                // Bounds are location plus size: a field at (40, 300) that is 600 by 120 covers x
                // 40 to 640 and y 300 to 420.
                coordinatesOfFocusedView.set(x, y, x + focusedViewOnActionDown.getWidth(), y + focusedViewOnActionDown.getHeight());

                // The focused view's bounds are in window coordinates, like getX and getY.
                touchWasInsideFocusedView = coordinatesOfFocusedView.contains((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (focusedViewOnActionDown == null) break;
                // The event is dispatched first so any focus change caused by this tap has already
                // happened before the checks below.
                final boolean touchEventConsumedByActivity = super.dispatchTouchEvent(ev);
                final View focusedViewOnActionUp = getCurrentFocus();
                // The keyboard stays when the tap landed inside the still-focused field, or when
                // focus moved to another EditText; every other case falls through and hides it.
                if (focusedViewOnActionDown.equals(focusedViewOnActionUp)) {
                    if (touchWasInsideFocusedView) return touchEventConsumedByActivity;
                } else if (focusedViewOnActionUp instanceof EditText) {
                    return touchEventConsumedByActivity;
                }

                // Hiding uses the window token of the field focused at DOWN, and that field then
                // loses focus.
                final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                focusedViewOnActionDown.clearFocus();

                return touchEventConsumedByActivity;
        }

        // DOWN also reaches this line after being recorded, so it is still delivered normally.
        return super.dispatchTouchEvent(ev);
    }
}
