/*
 * Feeds a RecyclerView with one row per BankDataa entry, each row showing an upper-cased bank name
 * and an account type. onCreateViewHolder inflates the bankaccountitem layout, and MyViewHolder
 * looks up the row's two text views once. onBindViewHolder then fills them from the list item at
 * the given position, and getItemCount tells the view how many rows exist.
 */
package com.tordedor.AdapterClasses;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordedor.R;
import com.tordedor.Response.GetList.BankDataa;

import java.util.List;

public class BankaccountCustomAdapter extends RecyclerView.Adapter<BankaccountCustomAdapter.MyViewHolder> {

    Context context;
    /**
     * The caller's list is stored as given, so later changes to it are seen on the next count or
     * bind.
     */
    List<BankDataa> Mydata;

  public BankaccountCustomAdapter(Context context, List<BankDataa> data) {

        this.context = context;
        this.Mydata = data;
    }

  public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView banknameaccount,accounttype;
        public MyViewHolder(View itemView) {
            super(itemView);

          banknameaccount = itemView.findViewById(R.id.banknameaccount);
          accounttype = itemView.findViewById(R.id.accounttype);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.bankaccountitem,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        // Holders that are not recyclable are never reused for another position.
        viewHolder.setIsRecyclable(false);
        BankDataa bank = Mydata.get(position);
        // A non-null getOther() is appended in parentheses after the name, so name "abc" with
        // other "xyz" shows "ABC (xyz)"; only the bank name is upper-cased.
        if (bank.getOther() != null) {
            viewHolder.banknameaccount.setText(bank.getBankInfo().getName().toUpperCase() + " " + "(" + bank.getOther() + ")");
        } else {
            viewHolder.banknameaccount.setText(bank.getBankInfo().getName().toUpperCase());
        }
        viewHolder.accounttype.setText(bank.getAccountType());

    }


    @Override
    public int getItemCount() {

        // Positions handed to onBindViewHolder run from 0 to this size minus one.
        return Mydata.size();
    }
}
