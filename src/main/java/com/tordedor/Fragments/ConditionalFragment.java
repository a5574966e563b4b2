/*
 * Shows a fixed list of five condition rows whose first row switches a bank-account flag for the
 * user on the server. onCreateView reads the user id from shared preferences and seeds bstatus
 * from the shared Listget singleton, so the list renders at once. It then asks getlistdata to
 * refresh bstatus from the server; getlistdata runs again from onStart, onResume and
 * swipe-to-refresh, and writes the bank details back into the singleton. Tapping row 0 calls
 * updateBankStatus with the opposite of bstatus, and the server's reply message decides the new
 * value. Each change rebuilds the adapter, because bstatus reaches the adapter only through its
 * constructor.
 */
package com.tordedor.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Toast;

import com.tordedor.AdapterClasses.ConditionCustomAdapter;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.R;
import com.tordedor.RecyclerviewClickListners.RecyclerItemClickListener;
import com.tordedor.Response.GetList.GetListResponse;
import com.tordedor.SupportClass.CheckInternetConnection;
import com.tordedor.SupportClass.Singletonclass.Listget;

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
public class ConditionalFragment extends Fragment {

    public ConditionalFragment() {
        // Required empty public constructor
    }
    RecyclerView rccondition;
    ConditionCustomAdapter conditionCustomAdapter;
    View view;
    /**
     * 1 when bank details are known and 0 otherwise; it is passed to the adapter and decides
     * whether a tap on row 0 sends 0 or 1.
     */
    int bstatus=0;
    ProgressDialog pd;
    String bankstatusvalue;
    String keyhash;
    SharedPreferences pref;
    String uid;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shared holder for bank details; getlistdata writes it so a later onCreateView can start from
     * the last known value before any request returns.
     */
    Listget singleton=Listget.getInstance();
    /**
     * Row order matters: index 0 is the bank-account row, the only one the click listener acts on.
     */
    ArrayList<String> conditonlist=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_conditional, container, false);
        rccondition=view.findViewById(R.id.rccondition);
        mSwipeRefreshLayout=view.findViewById(R.id.swiperefreshcondition);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.applicationtextcolor);
        pref = getActivity().getSharedPreferences("Prefrence", Context.MODE_PRIVATE);
        uid = pref.getString("u_id",null);
        pd = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        // MD5 hex of the fixed string "u_Id"; updateBankStatus overwrites this field with a
        // different hash, while getlistdata computes its own each time.
        keyhash=getMd5Hash("u_Id");
        // The list is a field that outlives the view, so it is cleared here; otherwise a recreated
        // view would append five more rows, and the indexed adds below need it empty.
        conditonlist.clear();
        conditonlist.add(0,"Is there any bank account?");
        conditonlist.add(1,"Accidental MBC");
        conditonlist.add(2,"Travel MBC");
        conditonlist.add(3,"ITR");
        conditonlist.add(4,"Natural disaster");


        // Uses cached singleton data so the first render shows the right state while no server
        // reply has arrived yet.
        if(singleton.getBankdetails()!=null)
        {

            bstatus=1;
        }
        else
        {
            bstatus=0;

        }

        conditionCustomAdapter=new ConditionCustomAdapter(getActivity(),conditonlist,bstatus);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity());
        rccondition.setLayoutManager(layoutManager);
        rccondition.setItemAnimator(new DefaultItemAnimator());
        rccondition.setAdapter(conditionCustomAdapter);
        conditionCustomAdapter.notifyDataSetChanged();
        // The first fetch is skipped when offline, and unlike the refresh path no toast is shown.
        if(CheckInternetConnection.checkConnection(getActivity())==true)
        {
            getlistdata();
        }



        rccondition.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rccondition, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(CheckInternetConnection.checkConnection(getActivity())==true)
                {
                    // Only row 0 reacts; taps on the other rows, or any tap while offline, do
                    // nothing.
                    if (position==0)
                    {


                        // Sends the inverse of the current state: bstatus 1 sends 0 to remove,
                        // bstatus 0 sends 1 to add.
                        if (bstatus==1)
                        {
                            updateBankStatus(0);
                        }
                        else {
                            updateBankStatus(1);
                        }


                    }
                }

                }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        // An empty or null list counts as offset 0, so pull-to-refresh stays enabled when there
        // are no rows.
        rccondition.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                //Get the current first visible item's top offset
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                //Disable the SwipeRefreshLayout if user isn't scrolled to the top of this RecyclerView
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh()
                    {
                        if (CheckInternetConnection.checkConnection(getActivity()) == true) {
                            getlistdata();
                        } else {
                           Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                        }
                        // The spinner is stopped right after the request is queued, so it never
                        // waits for the reply.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        return view;
    }
    /**
     * BigInteger with signum 1 treats the digest as positive, so no minus sign appears;
     * toString(16) drops leading zeros, and the loop pads back to 32 characters. For example, a
     * digest whose first byte is 0x0a yields 31 hex digits and gets one "0" prepended. Returns
     * null if MD5 is unavailable.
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
     * Shows a modal dialog that neither back nor an outside touch can close, so only a dismiss
     * call in updateBankStatus's callbacks removes it.
     */
    public void progressdialog()
    {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }

    /**
     * On a normal start onStart and then onResume both run, so each sends its own getlistdata
     * request.
     */
    @Override
    public void onResume() {
        super.onResume();
        getlistdata();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        getlistdata();
        mSwipeRefreshLayout.setRefreshing(false);
    }
    /**
     * bankStatus comes from the row 0 tap as 0 or 1. The progress dialog blocks the screen until
     * one of the callback branches dismisses it.
     */
    public void updateBankStatus(int bankStatus) {
        keyhash=getMd5Hash("account_statusu_Id");
        progressdialog();

        int userid= Integer.parseInt(uid);
        RetrofitMaps service = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class);
        // The id is sent as the string from preferences.
        Call<GetListResponse> call =service.addamountinbank(bankStatus,uid);
        call.enqueue(new Callback<GetListResponse>() {
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response) {
                try {
                    int Statuscode = response.code();
                    // Success needs body status "200" plus an exact message, ignoring case: "Bima
                    // Amount remove" sets bstatus to 0 and "Bima Amount added" sets it to 1. Any
                    // other body falls through to the HTTP status checks.
                    if(response.body().getStatus().equalsIgnoreCase("200")&&response.body().getMessage().equalsIgnoreCase("Bima Amount remove"))
                    {
                        bstatus=0;
                        // A new adapter is built with the new bstatus so row 0 redraws in the
                        // matching state.
                        conditionCustomAdapter=new ConditionCustomAdapter(getActivity(),conditonlist,bstatus);
                        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity());
                        rccondition.setLayoutManager(layoutManager);
                        rccondition.setItemAnimator(new DefaultItemAnimator());
                        rccondition.setAdapter(conditionCustomAdapter);
                        conditionCustomAdapter.notifyDataSetChanged();
                        pd.dismiss();


                    }
                    else if(response.body().getStatus().equalsIgnoreCase("200")&&response.body().getMessage().equalsIgnoreCase("Bima Amount added"))
                    {
                        bstatus=1;
                        conditionCustomAdapter=new ConditionCustomAdapter(getActivity(),conditonlist,bstatus);
                        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity());
                        rccondition.setLayoutManager(layoutManager);
                        rccondition.setItemAnimator(new DefaultItemAnimator());
                        rccondition.setAdapter(conditionCustomAdapter);
                        conditionCustomAdapter.notifyDataSetChanged();
                        pd.dismiss();
                    }

                    else if (Statuscode==401)
                    {
                        pd.dismiss();

                    }
                    else if (Statuscode==500)
                    {
                        pd.dismiss();

                    }
                    else if (Statuscode==404)
                    {
                        pd.dismiss();
                       Toast.makeText(getActivity(), "Server timeout", Toast.LENGTH_SHORT).show();
                    }
                    else if (Statuscode==400)
                    {
                        pd.dismiss();

                    }
                    else
                    {
                        // For any other reply, the server's own message is shown as a toast.
                        pd.dismiss();
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                    // getActivity is null once the fragment is detached, and a Toast needs a
                    // context.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Something went wrong in Select conditional", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t) {
                pd.dismiss();
                if (getActivity() == null) return;
               Toast.makeText(getActivity(), "Something went wrong in Select conditional", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Fetches the user's list data, sets bstatus from whether a bank entry is present, rebuilds
     * the adapter and stores the bank entry in the singleton. Shows no dialog, and errors and
     * failures are dropped silently.
     */
    public void getlistdata()
    {

        RetrofitMaps service = RetrofitClient.getClient(getMd5Hash("u_Id")).create(RetrofitMaps.class);
        Call<GetListResponse> call =service.GetlistData(uid);
        call.enqueue(new Callback<GetListResponse>() {
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response) {
                try {
                    int Statuscode = response.code();

                    // Both the HTTP code and the status string in the body must be 200.
                    if(Statuscode==200&&response.body().getStatus().equalsIgnoreCase("200"))
                    {
                        if (response.body().getData().getBank()==null)
                        {
                            bstatus=0;
                        }

                        if (response.body().getData().getBank()!=null)
                        {
                            bstatus=1;
                        }
                        conditionCustomAdapter=new ConditionCustomAdapter(getActivity(),conditonlist,bstatus);
                        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity());
                        rccondition.setLayoutManager(layoutManager);
                        rccondition.setItemAnimator(new DefaultItemAnimator());
                        rccondition.setAdapter(conditionCustomAdapter);
                        conditionCustomAdapter.notifyDataSetChanged();
                        // A null bank is stored as well, which clears the cached value so the next
                        // onCreateView starts with bstatus 0.
                        singleton.setBankdetails(response.body().getData().getBank());

                    }



                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t) {

            }
        });

    }

}
