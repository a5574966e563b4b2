/*
 * Loads the Itr record for the user id stored in shared preferences and shows it as a one-row
 * list, or shows an empty-state layout when the record has no entries. onCreateView wires the
 * views, computes the request key once and calls userItr if the device is online. Tapping the row
 * opens Itrdetail with the previous, current and next year entries in a bundle. Tapping the
 * empty-state layout opens Itrdetail with no extras. A swipe refresh reruns userItr and also
 * getlistdata, which copies the other sections of the same response into the Listget singleton.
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

import com.tordedor.AdapterClasses.ItrCustomAdapter;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.R;
import com.tordedor.RecyclerviewClickListners.RecyclerItemClickListener;
import com.tordedor.Response.GetList.GetListResponse;
import com.tordedor.Response.GetList.ItrInfo;
import com.tordedor.Response.GetList.ItrResponse;
import com.tordedor.SubActivity.Itrdetail;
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

public class Itr extends Fragment
{
    public static String TAG = "Claim";
    SharedPreferences pref;
    String uid;
    View view;
    ProgressDialog pd;
    RecyclerView rcitr;
    /**
     * nulllayout is the empty-state view and notnulllayout wraps the list; after a response with a
     * non-null Itr, userItr shows exactly one of them.
     */
    LinearLayout nulllayout, notnulllayout;
    /**
     * Computed once in onCreateView from a fixed string and passed to RetrofitClient.getClient on
     * every userItr call.
     */
    String keyhashitr;
    /**
     * Holds at most one element after a load, because userItr clears it before adding the single
     * Itr object from the response; the adapter and the row click handler both read it.
     */
    List<ItrResponse> itrdetails = new ArrayList<>();
    ItrCustomAdapter itrCustomAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_itr, container, false);
        rcitr = view.findViewById(R.id.rcitr);
        nulllayout = view.findViewById(R.id.nulllayoutitr);
        notnulllayout = view.findViewById(R.id.notnulllayoutitr);
        mSwipeRefreshLayout = view.findViewById(R.id.swiperefreshitr);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.applicationtextcolor);
        pref = getActivity().getSharedPreferences("Prefrence", Context.MODE_PRIVATE);
        // pref.getString returns null when no "u_id" is stored, and that null is then sent as the
        // user id in the list request.
        uid = pref.getString("u_id", null);
        // Created once per view and reused by every userItr call, so each show and dismiss acts on
        // the same dialog.
        pd = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        keyhashitr = getMd5Hash("u_Id");

        // Without a connection nothing is requested, and both layouts keep the visibility they
        // were inflated with until a swipe refresh.
        if (CheckInternetConnection.checkConnection(getActivity()))
        {
            userItr();
        } else
        {
            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }

        rcitr.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcitr, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, final int position)
            {
                Intent intent = new Intent(getActivity(), Itrdetail.class);
                // Extras are filled only when the row has more than two year entries. Index 0 is
                // sent as the previous year, 1 as the current year and 2 as the next year, so
                // entries [A, B, C] give current B, previous A and next C. With one or two entries
                // the detail screen starts with no extras.
                if (itrdetails.get(position).getItrInfo().size() > 2)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("curruntyearid", String.valueOf(itrdetails.get(position).getItrInfo().get(1).getId()));
                    bundle.putString("curruntyear", itrdetails.get(position).getItrInfo().get(1).getYear());
                    bundle.putString("curruntyearamount", itrdetails.get(position).getItrInfo().get(1).getAmount());
                    bundle.putString("priviousyearid", String.valueOf(itrdetails.get(position).getItrInfo().get(0).getId()));
                    bundle.putString("priviousyear", itrdetails.get(position).getItrInfo().get(0).getYear());
                    bundle.putString("priviousyearamount", itrdetails.get(position).getItrInfo().get(0).getAmount());
                    bundle.putString("nextyearid", String.valueOf(itrdetails.get(position).getItrInfo().get(2).getId()));
                    bundle.putString("nextyear", itrdetails.get(position).getItrInfo().get(2).getYear());
                    bundle.putString("nextyearamount", itrdetails.get(position).getItrInfo().get(2).getAmount());
                    bundle.putString("totalamount", String.valueOf(itrdetails.get(position).getItrCalculate()));
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.xml.enter, R.xml.exit);

            }

            @Override
            public void onLongItemClick(View view, int position)
            {
            }
        }));

        nulllayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), Itrdetail.class));
                getActivity().overridePendingTransition(R.xml.enter, R.xml.exit);
            }
        });

        rcitr.addOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Uses the top of the first visible child. Pull-to-refresh stays enabled while
                // that top is at or below the list's edge (top >= 0), so a child scrolled to top
                // -40 disables it. An empty list counts as top 0 and keeps refresh enabled.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled((topRowVerticalPosition >= 0));
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if (CheckInternetConnection.checkConnection(getActivity()))
                {
                    // Both requests are enqueued to run in the background; neither waits for the
                    // other, and their callbacks may arrive in either order.
                    getlistdata();
                    userItr();
                } else
                {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
                // The swipe indicator is cleared at once, not when the responses arrive; the
                // dialog shown by userItr covers the wait.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        return view;
    }

    /**
     * Fetches the list response for uid and rebuilds the Itr list from it; each path through the
     * callbacks below dismisses the dialog shown first.
     */
    public void userItr()
    {
        progressdialog();
        RetrofitMaps service = RetrofitClient.getClient(keyhashitr).create(RetrofitMaps.class);
        Call<GetListResponse> call = service.GetlistData(uid);
        call.enqueue(new Callback<GetListResponse>()
        {
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response)
            {
                try
                {
                    int statusCode = response.code();
                    // An HTTP 200 alone is not success; the body must also carry the status text
                    // "200", compared case-insensitively. A null body throws here and is handled
                    // in the catch block.
                    if (statusCode == 200)
                    {
                        if ((response.body().getStatus().equalsIgnoreCase("200")))
                        {
                            // Cleared before the checks below, so a response with a missing or
                            // empty Itr keeps no entry from an earlier load.
                            itrdetails.clear();

                            // A null Itr only dismisses the dialog, and the layouts keep the
                            // visibility the previous load gave them.
                            if (response.body().getData().getItr() != null)
                            {
                                if (response.body().getData().getItr().getItrInfo().size() > 0)
                                {
                                    nulllayout.setVisibility(View.GONE);
                                    notnulllayout.setVisibility(View.VISIBLE);
                                    if (notnulllayout.getVisibility() == View.VISIBLE)
                                    {
                                        itrdetails.add(response.body().getData().getItr());
                                        // A new adapter and layout manager are created on each
                                        // successful load instead of updating the existing
                                        // adapter.
                                        itrCustomAdapter = new ItrCustomAdapter(getActivity(), itrdetails);
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                        rcitr.setLayoutManager(layoutManager);
                                        rcitr.setItemAnimator(new DefaultItemAnimator());
                                        rcitr.setAdapter(itrCustomAdapter);
                                        itrCustomAdapter.notifyDataSetChanged();
                                        pd.dismiss();
                                    }
                                } else
                                {
                                    nulllayout.setVisibility(View.VISIBLE);
                                    notnulllayout.setVisibility(View.GONE);
                                    if (nulllayout.getVisibility() == View.VISIBLE)
                                    {
                                        pd.dismiss();
                                    }
                                }
                            } else
                            {
                                pd.dismiss();
                            }
                        } else
                        {
                            pd.dismiss();
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (statusCode == 401)
                    {
                        pd.dismiss();
                    } else if (statusCode == 500)
                    {
                        pd.dismiss();
                    } else if (statusCode == 404)
                    {
                        pd.dismiss();
                        // A 404 is reported as a server timeout, while 401 and 500 close the
                        // dialog with no message.
                        Toast.makeText(getActivity(), "Server timeout", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        pd.dismiss();
                        Toast.makeText(getActivity(), "Something went wrong in get ITR data", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e)
                {
                    // Reached when any step above throws, such as a null body or null data.
                    // getActivity() is checked because the fragment may be detached while the call
                    // is in flight, and the toast needs a context.
                    pd.dismiss();
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Something went wrong in get ITR data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t)
            {
                pd.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Something went wrong in get ITR data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the MD5 of the input's bytes in the platform default charset as 32 lowercase hex
     * digits. BigInteger with signum 1 keeps the value non-negative, but toString(16) drops
     * leading zeros. A digest that starts with byte 0x0a therefore yields 31 digits beginning with
     * "a", and the loop pads it back to "0a...". Returns null if MD5 is not available.
     */
    String getMd5Hash(String input)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5;
        } catch (NoSuchAlgorithmException e)
        {
            return null;
        }
    }

    /**
     * Blocks dismissal by the back key and by an outside touch, so only the response callbacks
     * close the dialog.
     */
    public void progressdialog()
    {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }

    /**
     * Refreshes the Listget singleton from the same endpoint and key input as userItr. It shows no
     * dialog and no message, so a non-200 result, an exception or a network failure changes
     * nothing on screen.
     */
    public void getlistdata()
    {
        String keyhash = getMd5Hash("u_Id");

        RetrofitMaps service = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class);
        Call<GetListResponse> call = service.GetlistData(uid);
        call.enqueue(new Callback<GetListResponse>()
        {
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response)
            {
                try
                {
                    int statusCode = response.code();
                    if (statusCode == 200)
                    {
                        if ((response.body().getStatus().equalsIgnoreCase("200")))
                        {
                            // Each list section that holds data is emptied before the response's
                            // lists are stored, so entries from a previous load do not stay in the
                            // lists the singleton held. Profile data is set without clearing.
                            Listget listget = Listget.getInstance();
                            if (listget.getInsurancedetails().size() > 0)
                            {
                                listget.getInsurancedetails().clear();
                            }
                            if (listget.getCarddetails().size() > 0)
                            {
                                listget.getCarddetails().clear();
                            }
                            if (listget.getBankdetails().size() > 0)
                            {
                                listget.getBankdetails().clear();
                            }
                            if (listget.getBanknamelist().size() > 0)
                            {
                                listget.getBanknamelist().clear();
                            }
                            if (listget.getBankacounttypelist().size() > 0)
                            {
                                listget.getBankacounttypelist().clear();
                            }
                            if (listget.getCardtypelist().size() > 0)
                            {
                                listget.getCardtypelist().clear();
                            }
                            if (listget.getCompanydata().size() > 0)
                            {
                                listget.getCompanydata().clear();
                            }
                            if (listget.getInssrancedata().size() > 0)
                            {
                                listget.getInssrancedata().clear();
                            }
                            listget.setInsurancedetails(response.body().getData().getInsurance());
                            listget.setCarddetails(response.body().getData().getCard());
                            listget.setProfiledata(response.body().getData().getProfileData());
                            listget.setBanknamelist(response.body().getData().getAllBank());
                            listget.setBankacounttypelist(response.body().getData().getAccountType());
                            listget.setCardtypelist(response.body().getData().getCardType());
                            listget.setCompanydata(response.body().getData().getAllCompany());
                            listget.setInssrancedata(response.body().getData().getAllPolicytype());
                        }
                    }

                } catch (Exception e)
                {

                }
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t)
            {

            }
        });
    }
}
