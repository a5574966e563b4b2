/*
 * Shows the user's bank accounts in a pull-to-refresh list and opens AddBank, with a tapped row's
 * values as extras or with none from the add button. onCreateView first draws whatever bank list
 * the shared Listget singleton last cached, while userbank fetches a fresh one in the background.
 * The response is written back to the singleton and refills the same details list the adapter
 * reads. Each request carries the key from getMd5Hash and the u_id saved in the "Prefrence" shared
 * preferences. A static flag on MainActivity makes onResume refetch once when it reads "addbank".
 */
package com.tordedor.Fragments;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordedor.AdapterClasses.BankaccountCustomAdapter;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.MainActivity;
import com.tordedor.R;
import com.tordedor.RecyclerviewClickListners.RecyclerItemClickListener;
import com.tordedor.Response.GetList.BankDataa;
import com.tordedor.Response.GetList.GetListResponse;
import com.tordedor.SubActivity.AddBank;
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

public class Bankac extends Fragment {
    public static String TAG = "Claim";

    View view;

    BankaccountCustomAdapter bankaccountCustomAdapter;
    LinearLayout nulllayout , notnulllayout, addbank;
    RecyclerView rcbankac;

    ProgressDialog pd;
    SharedPreferences pref;
    String uid;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
     * notifyDataSetChanged on the one adapter is enough to redraw it.
     */
    List<BankDataa> details = new ArrayList<BankDataa>();
    /**
     * Hex MD5 of the fixed text "u_Id", given to RetrofitClient.getClient for each request; it is
     * the same value on every run.
     */
    String keyhash;
    /**
     * Process-wide cache of the last fetched lists, read on view creation so rows can appear
     * before the network answers.
     */
    Listget singleton = Listget.getInstance();
    SwipeRefreshLayout mSwipeRefreshLayout;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_bankac, container, false);
        nulllayout = view.findViewById(R.id.nulllayoutbank);
        notnulllayout = view.findViewById(R.id.notnulllayoutbank);
        rcbankac = view.findViewById(R.id.rcbankac);
        addbank = view.findViewById(R.id.addbankac);
        mSwipeRefreshLayout = view.findViewById(R.id.swiperefreshbank);
        pd = new ProgressDialog(getActivity() , R.style.AppCompatAlertDialogStyle);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.applicationtextcolor);



        pref = getActivity().getSharedPreferences("Prefrence" , Context.MODE_PRIVATE);
        // uid is null when no "u_id" was saved, and is then sent as-is with the list request.
        uid = pref.getString("u_id" , null);
        keyhash = getMd5Hash("u_Id");

        // enqueue only schedules the request, and Retrofit delivers the callback later on the main
        // thread, so the adapter built below already exists when the response refills details.
        if (CheckInternetConnection.checkConnection(getActivity())) {
            userbank();
        }else {
            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        }

        // Emptied first because the fragment instance, and this field with it, can outlive its
        // view; without this a recreated view would show the cached rows twice.
        details.clear();
        bankaccountCustomAdapter = new BankaccountCustomAdapter(getActivity() , details);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rcbankac.setLayoutManager(mLayoutManager);
        rcbankac.setItemAnimator(new DefaultItemAnimator());
        rcbankac.setAdapter(bankaccountCustomAdapter);

        // A non-null cached list, even an empty one, hides the empty-state layout; only null shows
        // it.
        if (singleton.getBankdetails() != null){
            details.addAll(singleton.getBankdetails());
            nulllayout.setVisibility(LinearLayout.GONE);
            notnulllayout.setVisibility(LinearLayout.VISIBLE);

        }else if (singleton.getBankdetails() == null){
            nulllayout.setVisibility(LinearLayout.VISIBLE);
            notnulllayout.setVisibility(LinearLayout.GONE);
        }


        // position indexes details, which lines up with the adapter's rows because both use the
        // same list. Bank name and account type are upper-cased, and numeric fields go through
        // String.valueOf so every extra is a string.
        rcbankac.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcbankac, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity() , AddBank.class);
                Bundle bundle = new Bundle();
                bundle.putString("id" , String.valueOf(details.get(position).getId()));
                bundle.putString("bank_Id" , details.get(position).getBankInfo().getName().toUpperCase());
                bundle.putString("account_no" , details.get(position).getAccountNo());
                bundle.putString("totalAmount" , String.valueOf(details.get(position).getTotalAmount()));
                bundle.putString("account_type" , details.get(position).getAccountType().toUpperCase());
                bundle.putString("u_Id" , String.valueOf(details.get(position).getUId()));
                bundle.putString("other" , details.get(position).getOther());
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.xml.enter , R.xml.exit);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        addbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed here, unlike the row tap above.
                startActivity(new Intent(getActivity() , AddBank.class));
                getActivity().overridePendingTransition(R.xml.enter , R.xml.exit);
            }
        });
        rcbankac.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // getChildAt(0) is the first attached row view; its top goes negative once the
                // list is scrolled, e.g. -40 after scrolling 40 px. That disables pull-to-refresh,
                // so a downward drag scrolls the list back instead. An empty list counts as 0 and
                // keeps refresh enabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CheckInternetConnection.checkConnection(getActivity())) {
                    userbank();
                }else {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();

                }



                // The spinner stops right after the request is queued, not when the response
                // arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is compared ignoring case and reset to "non" before reloading, so returning to
        // this screen again does not fetch a second time.
        if (MainActivity.submitvalue.equalsIgnoreCase("addbank")){
            MainActivity.submitvalue = "non";
            userbank();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Fetches the full list response for uid and keeps only its bank part; all view updates happen
     * inside the callback.
     */
    public void userbank() {

        RetrofitMaps getResponse = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class);


        Call<GetListResponse> call = getResponse.GetlistData(uid);

        call.enqueue(new Callback<GetListResponse>() {
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response) {
                try {

                    int statusCode = response.code();
                    // Success needs both HTTP 200 and a body status of "200"; a 200 with any other
                    // body status matches no branch and changes nothing.
                    if (statusCode == 200 && response.body().getStatus().equalsIgnoreCase("200")) {

                        details.clear();
                        List<BankDataa> bank = response.body().getData().getBank();
                        // The singleton is updated even with null, so the next created view shows
                        // the empty state.
                        singleton.setBankdetails(bank);
                        if (bank != null) {
                            details.addAll(bank);
                        }
                        // Visibility follows null, not size: an empty non-null list still shows
                        // the list layout with no rows.
                        nulllayout.setVisibility(bank != null ? View.GONE : View.VISIBLE);
                        notnulllayout.setVisibility(bank != null ? View.VISIBLE : View.GONE);
                        bankaccountCustomAdapter.notifyDataSetChanged();

                    } else if (statusCode == 401) {
                        // 401 and 500 only dismiss the dialog; codes other than these four are
                        // ignored entirely.
                        pd.dismiss();
                    } else if (statusCode == 500) {

                        pd.dismiss();

                    } else if (statusCode == 404) {
                        pd.dismiss();
                        Toast.makeText(getActivity(), "Server timeout", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    // Any exception above, such as a null body or data, ends here with only the
                    // dialog dismissed and the list left as it was.
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t) {
                pd.dismiss();
                // Returns before the Toast when the fragment is detached, since getActivity() is
                // then null.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Something went wrong in get bank data", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Hashes the bytes of input in the platform default charset and returns 32 lowercase hex
     * digits.
     */
    String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            // Signum 1 makes the 16 digest bytes read as a positive number, so no minus sign
            // appears in the hex text.
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
            // toString(16) drops leading zeros; a digest whose first byte is 0x0a yields 31 digits
            // and gets one "0" prepended.
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5;
        } catch (NoSuchAlgorithmException e) {
            // Callers then pass a null key to RetrofitClient.getClient.
            return null;
        }
    }
    /**
     * Shows pd as a "Loading..." dialog that neither the back key nor an outside touch can close;
     * the callbacks' dismiss calls close it.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }


}
