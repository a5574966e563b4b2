/*
 * Activity showing the signed-in user's name, profile photo and four money totals as list rows.
 * onCreate reads the user id from shared preferences, builds the request key and, when connected,
 * starts two asynchronous Retrofit calls: userData for the profile and userHome for the totals.
 * Both calls show the same ProgressDialog, and every branch of both callbacks dismisses it, so
 * whichever response arrives first hides it. userHome copies the four totals into fields and then
 * calls prepareHomeData to turn them into rows. The back button and the system back key both
 * finish with the same slide transition.
 */
package com.tordedor.Fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordedor.AdapterClasses.HomedetailCustomAdapter;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.DataClass.Homeee;
import com.tordedor.R;
import com.tordedor.Response.GetList.GetListResponse;
import com.tordedor.Response.GetList.ProfileData;
import com.tordedor.Response.Home.HomeResponse;
import com.tordedor.SupportClass.CheckInternetConnection;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class Homedetail extends AppCompatActivity {

    LinearLayout back;
    View view;
    RecyclerView rchome;
    HomedetailCustomAdapter homeCustomAdapter;
    /**
     * Rows for the adapter. After each successful home response it is cleared and then refilled,
     * so it holds exactly four rows.
     */
    ArrayList<Homeee> details = new ArrayList<>();
    ProgressDialog pd;
    public static String TAG = "Claim";
    /**
     * Totals copied from the home response. They stay 0 until a successful response arrives.
     */
    int totalinssum, totalbanksum, totalcardsum, totalamount;

    String uid;
    SharedPreferences pref;
    TextView username;
    ImageView profilepic;
    ArrayList<ProfileData> profiledata = new ArrayList<>();
    /**
     * Both keys are the MD5 of the same literal string, so they are equal. Each is passed to
     * RetrofitClient.getClient for its own request.
     */
    String keyhash, keyhashprofiledata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homedetail);
        rchome = findViewById(R.id.rchomedetail);
        username = findViewById(R.id.namehomedetail);
        profilepic = findViewById(R.id.homeprofilepicdetail);
        back = findViewById(R.id.backpresshomedetails);
        pref = getSharedPreferences("Prefrence", MODE_PRIVATE);
        // This is null when the key was never stored, and it is passed unchanged to both requests.
        uid = pref.getString("u_id", null);
        keyhash = getMd5Hash("u_Id");
        pd = new ProgressDialog(Homedetail.this, R.style.AppCompatAlertDialogStyle);
        keyhashprofiledata = getMd5Hash("u_Id");
        // Without a connection neither request runs, so the list stays empty and the placeholder
        // views remain.
        if (CheckInternetConnection.checkConnection(Homedetail.this)) {
            userData();
            userHome();
        } else {
            Toast.makeText(Homedetail.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Homedetail.this.finish();
                Homedetail.this.overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Homedetail.this.finish();
        Homedetail.this.overridePendingTransition(R.xml.left_to_righ, R.xml.right_to_left);
    }


    /**
     * Appends four rows in a fixed order, each with a label, a rupee-prefixed amount and an icon;
     * for example, totalinssum 1500 becomes "₹ 1500". The caller must clear details first or the
     * rows repeat. A new adapter and layout manager are attached on every call.
     */
    private void prepareHomeData() {
        Homeee bima = new Homeee("BIMA", "₹ " + totalinssum, R.mipmap.home);
        details.add(bima);

        Homeee con = new Homeee("CONDITIONAL", "₹ " + totalbanksum, R.mipmap.bankac);
        details.add(con);

        Homeee card = new Homeee("CARDS", "₹ " + totalcardsum, R.mipmap.cards);
        details.add(card);

        Homeee myinsamount = new Homeee("MY BIMA AMOUNT", "₹ " + totalamount, R.mipmap.totalamount);
        details.add(myinsamount);

        homeCustomAdapter = new HomedetailCustomAdapter(Homedetail.this, details);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(Homedetail.this);
        rchome.setLayoutManager(mLayoutManager);
        rchome.setItemAnimator(new DefaultItemAnimator());
        rchome.setAdapter(homeCustomAdapter);
        homeCustomAdapter.notifyDataSetChanged();

    }

    /**
     * Shows the loading dialog and enqueues the totals request. Retrofit on Android delivers
     * callbacks on the main thread, so the views can be updated directly inside them.
     */
    public void userHome() {
        progressdialog();
        RetrofitMaps service = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class);
        Call<HomeResponse> call = service.Home(uid);
        call.enqueue(new retrofit2.Callback<HomeResponse>() {
            @Override
            public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                try {
                    int statuscode = response.code();

                    // Success needs both HTTP 200 and a body status of "200", compared ignoring
                    // case. A null body throws here and lands in the catch block.
                    if (statuscode == 200 && response.body().getStatus().equalsIgnoreCase("200")) {

                        details.clear();


                        totalinssum = response.body().getData().getTotalInsuranceSum();
                        totalbanksum = response.body().getData().getTotalBankSum();
                        totalcardsum = response.body().getData().getTotalCardsSum();
                        totalamount = response.body().getData().getTotalAmount();

                        prepareHomeData();

                        pd.dismiss();
                    } else if (statuscode == 401) {
                        pd.dismiss();

                    } else if (statuscode == 500) {
                        pd.dismiss();
                    } else if (statuscode == 404) {
                        pd.dismiss();

                    } else if (statuscode == 200) {
                        pd.dismiss();
                        Toast.makeText(Homedetail.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {
                pd.dismiss();
            }
        });
    }

    /**
     * The digest uses the platform default charset. BigInteger with signum 1 reads the digest as
     * unsigned, so the hex string has no minus sign. toString drops leading zeros, so a digest
     * starting with byte 0x0a yields 31 characters, and the loop pads it back to 32. Returns null
     * if MD5 is unavailable.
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
            return null;
        }
    }

    /**
     * Fetches the profile for the header. The response carries a single ProfileData, so after
     * clear and add the list, and therefore the loop, has one entry.
     */
    public void userData() {
        progressdialog();
        RetrofitMaps service = RetrofitClient.getClient(keyhashprofiledata).create(RetrofitMaps.class);
        Call<GetListResponse> call = service.GetlistData(uid);
        call.enqueue(new retrofit2.Callback<GetListResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response) {
                try {
                    int statuscode = response.code();

                    if (statuscode == 200 && response.body().getStatus().equalsIgnoreCase("200")) {

                        profiledata.clear();
                        profiledata.add(response.body().getData().getProfileData());

                        for (int i = 0; i < profiledata.size(); i++) {

                            // First and last names are uppercased and joined with a space. A null
                            // name throws and is caught below, leaving the header unchanged.
                            username.setText(profiledata.get(i).getFirstName().toUpperCase() + " " + profiledata.get(i).getLastName().toUpperCase());

                            if (profiledata.get(i).getProfileImage() != null) {
                                if (profiledata.get(i).getProfileImage() != null) {
                                    // The image path is appended to a fixed host. Skipping both
                                    // the memory cache and the HTTP cache forces a fresh download
                                    // on each load, so a replaced photo appears. The placeholder
                                    // shows while loading, and a null path keeps the current
                                    // image.
                                    Picasso.get().load("http://insureapp.example" + profiledata.get(i).getProfileImage()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.mipmap.profileplaceholder).noFade().into(profilepic);

                                }

                            }
                        }

                        pd.dismiss();
                    } else if (statuscode == 401) {
                        pd.dismiss();

                    } else if (statuscode == 500) {
                        pd.dismiss();
                    } else if (statuscode == 404) {
                        pd.dismiss();
                        Toast.makeText(Homedetail.this, "Server timeout", Toast.LENGTH_SHORT).show();
                    } else if (statuscode == 200) {
                        pd.dismiss();
                        Toast.makeText(Homedetail.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        pd.dismiss();
                        Toast.makeText(Homedetail.this, "Something went wrong in get user data", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(Homedetail.this, "Something went wrong in get user data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the dialog and makes it non-cancelable, so neither the back key nor an outside tap
     * closes it; only the callbacks do.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }

}
