/*
 * Shows the user's name, profile picture and one card with the total amount, plus two links that
 * open other screens. userData fetches the profile through the list endpoint and fills the name
 * and image, while userHome fetches totals and hands them to prepareHomeData, which rebuilds the
 * list. Both requests run together from onCreateView when online, from swipe-to-refresh, and from
 * onStart and onResume. The two replies update separate views, so their order does not matter.
 * Data moves between the callbacks and prepareHomeData through the total fields and the details
 * list.
 */
package com.tordedor.Fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordedor.AdapterClasses.HomeCustomAdapter;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.DataClass.Homeee;
import com.tordedor.R;
import com.tordedor.Response.GetList.GetListResponse;
import com.tordedor.Response.GetList.ProfileData;
import com.tordedor.Response.Home.HomeResponse;
import com.tordedor.SettingSubActivitys.Knowurbima;
import com.tordedor.SupportClass.CheckInternetConnection;
import com.tordedor.Tpa.Tpalist;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class Home extends Fragment {

    public Home() {
        // Required empty public constructor
    }

    RecyclerView rchome;
    View view;
    HomeCustomAdapter homeCustomAdapter;
    /**
     * Cleared by userHome before prepareHomeData adds to it, so after each successful reply it
     * holds exactly one entry.
     */
    ArrayList<Homeee> details = new ArrayList<>();
    ProgressDialog pd;
    TextView username;
    ImageView profilepic;
    String keyhash, keyhashprofiledata;
    /**
     * All four totals are stored, but only totalamount reaches the list.
     */
    int totalbanksum, totalcardsum, totalinssum, totalamount;
    LinearLayout knowurbimaLI, tpaLI;
    SharedPreferences pref;
    String uid;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<ProfileData> profiledata = new ArrayList<>();
    /**
     * Tag used when logging the profile image path.
     */
    public static String TAG = "Claim";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        rchome = view.findViewById(R.id.rchome);
        username = view.findViewById(R.id.namehome);
        profilepic = view.findViewById(R.id.homeprofilepic);
        mSwipeRefreshLayout = view.findViewById(R.id.swiperefreshhome);
        pref = getActivity().getSharedPreferences("Prefrence", Context.MODE_PRIVATE);
        uid = pref.getString("u_id", null);
        knowurbimaLI = view.findViewById(R.id.knowurbimahome);
        tpaLI = view.findViewById(R.id.knowurtpa);
        keyhash = getMd5Hash("u_Id");
        pd = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.applicationtextcolor);
        // Same value as keyhash; userData uses this field and userHome uses keyhash.
        keyhashprofiledata = getMd5Hash("u_Id");

        // When offline, neither request is sent and only a toast is shown.
        if (CheckInternetConnection.checkConnection(getActivity()) == true) {
            userData();
            userHome();
        } else {
            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }


        knowurbimaLI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent knowurintent = new Intent(getActivity(), Knowurbima.class);
                startActivity(knowurintent);
                // Applies the enter and exit animations to the activity just started.
                getActivity().overridePendingTransition(R.xml.enter, R.xml.exit);
            }
        });


        tpaLI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tpaintent = new Intent(getActivity(), Tpalist.class);
                startActivity(tpaintent);
                getActivity().overridePendingTransition(R.xml.enter, R.xml.exit);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (CheckInternetConnection.checkConnection(getActivity()) == true) {
                            userData();
                            userHome();
                        } else {
                            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );


        return view;
    }

    /**
     * Adds the "MY BIMA AMT" row from totalamount, so 1500 shows as "₹ 1500". It expects the
     * caller to have cleared details first, and it builds a new adapter and layout manager on each
     * call.
     */
    private void prepareHomeData() {

        Homeee myinsamount = new Homeee("MY BIMA AMT", "₹ " + totalamount, R.mipmap.totalamount);
        details.add(myinsamount);
        homeCustomAdapter = new HomeCustomAdapter(getActivity(), details);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rchome.setLayoutManager(layoutManager);
        rchome.setItemAnimator(new DefaultItemAnimator());
        rchome.setAdapter(homeCustomAdapter);
        homeCustomAdapter.notifyDataSetChanged();


    }

    /**
     * Unlike onCreateView, no connection check happens here, so an offline start goes to the
     * onFailure handlers.
     */
    @Override
    public void onResume() {
        super.onResume();
        userData();
        userHome();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        userData();
        userHome();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void userHome() {
        RetrofitMaps service = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class);

        Call<HomeResponse> call = service.Home(uid);


        call.enqueue(new Callback<HomeResponse>() {
            @Override
            public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                try {
                    int Statuscode = response.code();

                    // Totals are read only when both the HTTP code and the body status are 200;
                    // the four values are copied into fields before prepareHomeData reads
                    // totalamount.
                    if (Statuscode == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                        details.clear();
                        totalinssum = response.body().getData().getTotalInsuranceSum();
                        totalbanksum = response.body().getData().getTotalBankSum();
                        totalcardsum = response.body().getData().getTotalCardsSum();
                        totalamount = response.body().getData().getTotalAmount();
                        prepareHomeData();
                        pd.dismiss();
                    }

                    else if (Statuscode == 401) {
                        pd.dismiss();

                    } else if (Statuscode == 500) {
                        pd.dismiss();

                    } else if (Statuscode == 404) {
                        pd.dismiss();
                        Toast.makeText(getActivity(), "Server timeout", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {
                pd.dismiss();
                // A detached fragment has no activity to build the toast with.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Something went wrong in get home data", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Returns the same 32-character, zero-padded lowercase hex MD5 as the matching method in
     * ConditionalFragment, or null if MD5 is unavailable.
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
     * Loads profile data for the stored user id and updates the name and the picture. Any
     * exception is caught and only dismisses the dialog, which leaves the previous name and image.
     */
    public void userData() {
        RetrofitMaps service = RetrofitClient.getClient(keyhashprofiledata).create(RetrofitMaps.class);
        Call<GetListResponse> call = service.GetlistData(uid);
        call.enqueue(new Callback<GetListResponse>() {
            // Silences the lint warning for the text built by concatenation below.
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response) {
                try {
                    int Statuscode = response.code();

                    if (Statuscode == 200 && response.body().getStatus().equalsIgnoreCase("200")) {
                        profiledata.clear();
                        // The reply holds one profile, which is wrapped in a list, so the loop
                        // below runs once.
                        profiledata.add(response.body().getData().getProfileData());
                        for (int i = 0; i < profiledata.size(); i++) {
                            // Both names are upper-cased and joined by a space, so "ab" and "cd"
                            // show as "AB CD"; a null name throws, and the catch block handles it.
                            username.setText(profiledata.get(i).getFirstName().toUpperCase() + " " + profiledata.get(i).getLastName().toUpperCase());
                            if (profiledata.get(i).getProfileImage() != null) {
                                {
                                    Log.d(TAG, "onResponse: " + profiledata.get(i).getProfileImage());
                                    // The image path is appended to a fixed base address. Both
                                    // memory and network caching are bypassed so a changed picture
                                    // shows on the next load, and the placeholder stays until the
                                    // image arrives.
                                    Picasso.get()
                                            .load("http://images.example" + profiledata.get(i).getProfileImage())
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE)
                                            .placeholder(R.mipmap.profileplaceholder)
                                            .noFade()
                                            .into(profilepic);
                                }

                            }
                        }

                        pd.dismiss();

                    }

                    else if (Statuscode == 401) {
                        pd.dismiss();

                    } else if (Statuscode == 500) {
                        pd.dismiss();

                    } else if (Statuscode == 404) {
                        pd.dismiss();
                        Toast.makeText(getActivity(), "Server timeout", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t) {
                pd.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Something went wrong in get home data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same modal, non-cancellable loading dialog as in ConditionalFragment.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }


}
