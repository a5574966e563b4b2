/*
 * Fragment listing the user's insurance policies. onCreateView starts a network fetch and, before
 * that asynchronous response arrives, fills the list from the shared Listget cache so earlier data
 * appears at once. userInsurance replaces the list with server data and stores it back into the
 * cache. Tapping a row opens Addinsurance with that policy's fields in a bundle. Swipe-to-refresh
 * refetches, and so does onResume once after MainActivity.submitvalue is set to "addinsurance".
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

import com.tordedor.AdapterClasses.InsuranceCustomAdapter;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.MainActivity;
import com.tordedor.R;
import com.tordedor.RecyclerviewClickListners.RecyclerItemClickListener;
import com.tordedor.Response.GetList.GetListResponse;
import com.tordedor.Response.GetList.InsuranceDataa;
import com.tordedor.SubActivity.Addinsurance;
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

public class Insurance extends Fragment {

    View view;
    RecyclerView rcins;
    InsuranceCustomAdapter insuranceCustomAdapter;
    /**
     * Backs the adapter and is also indexed by the click listener, so it must always match what
     * the adapter shows.
     */
    List<InsuranceDataa> insdetails = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Exactly one of these is visible at a time: the empty-state layout or the list layout.
     */
    LinearLayout nulllayout, notnulllayout;
    ProgressDialog pd;
    public static String TAG="Claim";

    String uid;
    SharedPreferences pref;


    String keyhashinsurance;
    /**
     * Shared Listget instance holding the last fetched list, so a recreated view can show data
     * before the network replies.
     */
    Listget singleton = Listget.getInstance();


    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public Insurance() {

        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_insurance, container, false);
        rcins = view.findViewById(R.id.rcinsrance);
        nulllayout = view.findViewById(R.id.nulllayoutinsurance);
        notnulllayout = view.findViewById(R.id.notnulllayoutinsurance);
       mSwipeRefreshLayout =view.findViewById(R.id.swiperefreshinsurance);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.applicationtextcolor);
        pref = getActivity().getSharedPreferences("Prefrence", Context.MODE_PRIVATE);
        uid = pref.getString("u_id", null);
        pd = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);
        keyhashinsurance=getMd5Hash("u_Id");
        // The request is asynchronous, so the cache-based fill below runs first, and the response
        // later overwrites it.
        if (CheckInternetConnection.checkConnection(getActivity())) {
        userInsurance();
        }
        else {
            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }






        // Cleared before refilling so that recreating the view does not duplicate rows.
        insdetails.clear();


        // Any non-null cached list, even an empty one, shows the list layout; only null shows the
        // empty layout. The inner visibility check is always true right after setting VISIBLE.
        if (singleton.getInsurancedetails()!=null){
            nulllayout.setVisibility(View.GONE);
            notnulllayout.setVisibility(View.VISIBLE);

            if (notnulllayout.getVisibility()==View.VISIBLE){
                insdetails.addAll(singleton.getInsurancedetails());
                insuranceCustomAdapter=new InsuranceCustomAdapter(getActivity(), insdetails);
                LinearLayoutManager mLayoutManager=new LinearLayoutManager(getActivity());
                rcins.setLayoutManager(mLayoutManager);
                rcins.setItemAnimator(new DefaultItemAnimator());
                rcins.setAdapter(insuranceCustomAdapter);
                insuranceCustomAdapter.notifyDataSetChanged();

            }

        }

        else if (singleton.getInsurancedetails()==null){

            nulllayout.setVisibility(View.VISIBLE);
            notnulllayout.setVisibility(View.GONE);
            if (nulllayout.getVisibility()==View.VISIBLE){
            }

        }
        // The position indexes insdetails. "policyType_id" and "company_id" carry uppercased type
        // and company names rather than numeric ids. Numeric fields are sent as strings.
        rcins.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), rcins, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        Intent updateins=new Intent(getActivity(), Addinsurance.class);

                        Bundle bundle=new Bundle();

                        bundle.putString("id",String.valueOf(insdetails.get(position).getId()));
                        bundle.putString("policyType_id",String.valueOf(insdetails.get(position).getPolicyInfo().getInsuranceType().toUpperCase()));
                        bundle.putString("company_id",String.valueOf(insdetails.get(position).getCompanyInfo().getCompanyName().toUpperCase()));

                        bundle.putString("totalAmount",String.valueOf(insdetails.get(position).getTotalAmount()));
                        bundle.putString("policyNumber",insdetails.get(position).getPolicyNumber());

                        bundle.putString("u_id",String.valueOf(insdetails.get(position).getUId()));

                        bundle.putString("starttime",insdetails.get(position).getStartDate());

                        bundle.putString("premiumamount",insdetails.get(position).getPreimumamount());
                        bundle.putString("other",insdetails.get(position).getOther());

                        updateins.putExtras(bundle);

                        startActivity(updateins);
                        getActivity().overridePendingTransition(R.xml.enter, R.xml.exit);




                    }
                    public void onLongItemClick(View view, int position) {

                    }

                })
        );
        rcins.addOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Reads the top edge of the first visible child. Refresh is enabled only when that
                // edge is at or below the list's top; for example, scrolled 40px down gives -40
                // and disables refresh. An empty list gives 0, which keeps refresh enabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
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

                    userInsurance();
                } else {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }

                // The spinner is stopped right after enqueueing, without waiting for the response.
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });

        return view;
    }

    /**
     * Fetches the same list endpoint that Homedetail.userData uses and applies the insurance part
     * of the response. Success needs both HTTP 200 and a body status of "200". HTTP 200 with
     * another status, or any unlisted code, changes nothing.
     */
    public void userInsurance()
    {

        RetrofitMaps service= RetrofitClient.getClient(keyhashinsurance).create(RetrofitMaps.class);
        Call<GetListResponse> call=service.GetlistData(uid);
        call.enqueue(new Callback<GetListResponse>() {
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response) {

                try {
                    int statuscode=response.code();

                    if(statuscode==200 && response.body().getStatus().equalsIgnoreCase("200")){

                        insdetails.clear();

                        // The cache is stored before the null check, so a null response also
                        // clears the cache, and the next view creation shows the empty layout.
                        singleton.setInsurancedetails(response.body().getData().getInsurance());


                        if(response.body().getData().getInsurance()!=null){
                            nulllayout.setVisibility(View.GONE);
                            notnulllayout.setVisibility(View.VISIBLE);
                            if (notnulllayout.getVisibility()==View.VISIBLE){

                                insdetails.addAll(response.body().getData().getInsurance());
                                // A new adapter and layout manager are attached on each successful
                                // refresh.
                                insuranceCustomAdapter=new InsuranceCustomAdapter(getActivity(), insdetails);
                                LinearLayoutManager mLayoutManager=new LinearLayoutManager(getActivity());
                                rcins.setLayoutManager(mLayoutManager);
                                rcins.setItemAnimator(new DefaultItemAnimator());
                                rcins.setAdapter(insuranceCustomAdapter);
                                insuranceCustomAdapter.notifyDataSetChanged();
                                pd.dismiss();

                            }
                        }

                        else if(response.body().getData().getInsurance()==null){

                            nulllayout.setVisibility(View.VISIBLE);
                            notnulllayout.setVisibility(View.GONE);
                            if (nulllayout.getVisibility()==View.VISIBLE){
                                pd.dismiss();


                            }

                        }
                    }else if(statuscode==401){
                        pd.dismiss();

                    }else if(statuscode==500){
                        pd.dismiss();
                    }
                    else if (statuscode==404){
                        pd.dismiss();
                        Toast.makeText(getActivity(), "Server timeout", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    // An exception, such as a null body or a detached fragment, only dismisses the
                    // dialog and leaves the current rows.
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t) {
                pd.dismiss();
                // The fragment may already be detached when the callback arrives; with no
                // activity, the toast is skipped.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Something went wrong in get insurance data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same padded 32-character hex MD5 as in Homedetail; returns null if MD5 is unavailable.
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
     * Shows a "Loading..." dialog that neither the back key nor an outside tap can close.
     */
    public void progressdialog(){
        pd.setMessage("Loading...");
        pd. show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }




    @Override
    public void onResume() {
        super.onResume();

        // submitvalue is a static flag on MainActivity. Resetting it to "non" makes the refetch
        // happen only once after an insurance entry is added.
        if (MainActivity.submitvalue.equalsIgnoreCase("addinsurance")){
            MainActivity.submitvalue="non";
            userInsurance();
        }


       // Makes sure no refresh spinner is left showing when the fragment returns to the
       // foreground.
       mSwipeRefreshLayout.setRefreshing(false);
    }

}
