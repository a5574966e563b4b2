/*
 * Shows the user's cards in a pull-to-refresh list and opens AddCard with a tapped card's values
 * as extras. It sends the same list request as the bank screen and keeps only the card part of the
 * response. A list cached in the shared Listget singleton is drawn first, then userCards fetches a
 * fresh one, stores it back in the singleton and rebuilds the adapter. The request key comes from
 * getMd5Hash and the user id from the "Prefrence" shared preferences. onResume refetches once when
 * MainActivity's static flag reads "addcards".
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

import com.tordedor.AdapterClasses.CardsCustomAdapter;
import com.tordedor.Api.RetrofitClient;
import com.tordedor.Api.RetrofitMaps;
import com.tordedor.MainActivity;
import com.tordedor.R;
import com.tordedor.RecyclerviewClickListners.RecyclerItemClickListener;
import com.tordedor.Response.GetList.CardDataa;
import com.tordedor.Response.GetList.GetListResponse;
import com.tordedor.SubActivity.AddCard;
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

public class Cards extends Fragment {
    public static String TAG = "Claim";

    View view;

    RecyclerView rccards;
    CardsCustomAdapter cardsCustomAdapter;

    ProgressDialog pd;
    String keyhash;
    String uid;
    LinearLayout nulllayout , notnulllayout;
    SharedPreferences pref;
    Listget singleton = Listget.getInstance();
    /**
     * Rows shown by the adapter; each successful fetch clears and refills it in place before a new
     * adapter is attached.
     */
    private List<CardDataa> carddetails = new ArrayList<CardDataa>();
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_cards, container, false);
        rccards = view.findViewById(R.id.rccards);

        nulllayout = view.findViewById(R.id.nulllayoutcard);
        notnulllayout = view.findViewById(R.id.notnulllayoutcard);
        mSwipeRefreshLayout = view.findViewById(R.id.swiperefreshcard);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.applicationtextcolor);
        pref = getActivity().getSharedPreferences("Prefrence" , Context.MODE_PRIVATE);
        // A missing "u_id" leaves uid null, and it is sent that way with the request.
        uid = pref.getString("u_id" , null);

        pd = new ProgressDialog(getActivity() , R.style.AppCompatAlertDialogStyle);
        // The key is the MD5 hex of the constant "u_Id", so it does not vary by user.
        keyhash = getMd5Hash("u_Id");

        // The request runs asynchronously, so its callback runs after the cached-list setup below.
        if (CheckInternetConnection.checkConnection(getActivity())) {
            userCards();
        }else {
            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        }

        // Cleared so a fragment whose view is recreated does not append the cached cards a second
        // time.
        carddetails.clear();
        // The adapter and layout manager are set only when a cached list exists; with null cache
        // the RecyclerView has no adapter until a response brings cards. An empty non-null cache
        // still shows the list layout.
        if (singleton.getCarddetails() != null){

            carddetails.addAll(singleton.getCarddetails());
            nulllayout.setVisibility(LinearLayout.GONE);
            notnulllayout.setVisibility(LinearLayout.VISIBLE);

            cardsCustomAdapter = new CardsCustomAdapter(getActivity() , carddetails);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rccards.setLayoutManager(mLayoutManager);
            rccards.setItemAnimator(new DefaultItemAnimator());
            rccards.setAdapter(cardsCustomAdapter);
            cardsCustomAdapter.notifyDataSetChanged();

        }else if (singleton.getCarddetails() == null){
            nulllayout.setVisibility(LinearLayout.VISIBLE);
            notnulllayout.setVisibility(LinearLayout.GONE);
        }


        rccards.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rccards, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity() , AddCard.class);
                Bundle bundle = new Bundle();
                // position indexes carddetails, the list the current adapter was built with.
                bundle.putString("id" , String.valueOf(carddetails.get(position).getId()));
                // Bank name and card type are upper-cased; the other fields are turned into
                // strings with String.valueOf so every extra is a string.
                bundle.putString("bank_Id" , String.valueOf(carddetails.get(position).getBankInfo().getName().toUpperCase()));
                bundle.putString("card_No" , String.valueOf(carddetails.get(position).getCardNo()));
                bundle.putString("totalAmount" , String.valueOf(carddetails.get(position).getTotalAmount()));
                bundle.putString("cardType" , carddetails.get(position).getCardType().toUpperCase());
                bundle.putString("other" , carddetails.get(position).getOther());
                bundle.putString("u_Id" , String.valueOf(carddetails.get(position).getUId()));
                bundle.putString("category" , String.valueOf(carddetails.get(position).getCategory()));
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.xml.enter , R.xml.exit);

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        rccards.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // A negative top on the first attached row, e.g. -25 after scrolling 25 px, means
                // the list is not at its start, so refresh is disabled and a downward drag scrolls
                // instead; an empty list gives 0 and keeps refresh enabled.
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
                    userCards();
                }else {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();

                }



                // Stops the spinner right away; the list updates later when the callback arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Case-insensitive check of the shared flag, reset to "non" first so the reload happens
        // only once per set.
        if (MainActivity.submitvalue.equalsIgnoreCase("addcards")){
            MainActivity.submitvalue = "non";

            // userCards is called here without the connectivity check used in onCreateView and
            // onRefresh.
            userCards();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Requests the list for uid and applies only the card part inside the callback.
     */
    public void userCards() {

        RetrofitMaps getResponse = RetrofitClient.getClient(keyhash).create(RetrofitMaps.class);


        Call<GetListResponse> call = getResponse.GetlistData(uid);

        call.enqueue(new Callback<GetListResponse>() {
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response) {
                try {

                    int statusCode = response.code();
                    // Both the HTTP code and the body status must be 200; any other body status
                    // with HTTP 200 leaves the screen unchanged.
                    if (statusCode == 200 && response.body().getStatus().equalsIgnoreCase("200")) {

                        carddetails.clear();
                        // Stores the card list, null included, so a later view creation picks the
                        // right layout from the cache.
                        singleton.setCarddetails(response.body().getData().getCard());

                        if (response.body().getData().getCard() != null) {
                            carddetails.addAll(response.body().getData().getCard());
                            nulllayout.setVisibility(LinearLayout.GONE);
                            notnulllayout.setVisibility(LinearLayout.VISIBLE);

                            // A new adapter, layout manager and animator are attached on each
                            // success, which also covers a view that had no adapter because the
                            // cache was null.
                            cardsCustomAdapter = new CardsCustomAdapter(getActivity(), carddetails);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            rccards.setLayoutManager(mLayoutManager);
                            rccards.setItemAnimator(new DefaultItemAnimator());
                            rccards.setAdapter(cardsCustomAdapter);
                            cardsCustomAdapter.notifyDataSetChanged();
                            pd.dismiss();

                        } else if (response.body().getData().getCard() == null) {
                            nulllayout.setVisibility(LinearLayout.VISIBLE);
                            notnulllayout.setVisibility(LinearLayout.GONE);
                            pd.dismiss();
                        }


                    } else if (statusCode == 401) {
                        // 401 and 500 only dismiss the dialog; status codes outside these four do
                        // nothing.
                        pd.dismiss();
                    } else if (statusCode == 500) {

                        pd.dismiss();

                    } else if (statusCode == 404) {
                        // 404 is the only status code that shows a message, "Server timeout".
                        pd.dismiss();
                        Toast.makeText(getActivity(), "Server timeout", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    // Exceptions from a null body, null data or a detached fragment are swallowed
                    // here after dismissing the dialog.
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t) {
                pd.dismiss();
                // Skips the Toast once the fragment is detached, because getActivity() then
                // returns null.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Something went wrong in get card data", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Returns the MD5 of input's default-charset bytes as exactly 32 lowercase hex digits, or null
     * if MD5 is unavailable.
     */
    String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            // Signum 1 treats the digest as an unsigned value, so a first byte of 0x80 or more
            // gives no minus sign.
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
            // Leading zero nibbles are lost by toString(16); a digest starting 0x00 0x3f gives 30
            // digits and gets two zeros added back.
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
    /**
     * Shows a "Loading..." dialog that the back key and outside touches cannot dismiss; only the
     * callbacks close it.
     */
    public void progressdialog() {
        pd.setMessage("Loading...");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }


}
