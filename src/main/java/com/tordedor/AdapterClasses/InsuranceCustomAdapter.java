/*
 * Shows insurance records in a RecyclerView, one row per list element. Each holder inflates an
 * item layout and fills its three text views from the record's company, policy type and total
 * amount. The constructor keeps the list by reference, so getItemCount and binding read whatever
 * the list holds when they run.
 */
package com.tordedor.AdapterClasses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordedor.R;
import com.tordedor.Response.GetList.InsuranceDataa;

import java.util.List;

public class InsuranceCustomAdapter extends RecyclerView.Adapter<InsuranceCustomAdapter.MyViewHolder> {

    Context context;
    List<InsuranceDataa> Mydata;
    private static final String TAG = "franchtrip";


    public InsuranceCustomAdapter(Context context, List<InsuranceDataa> data) {
        this.context = context;
        this.Mydata = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.insuranceitem, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Turning off recycling keeps this row's view out of the pool that RecyclerView reuses for
        // other positions.
        holder.setIsRecyclable(false);
        try {
            // A non-null extra value is added in parentheses. Company name "abc" with other "Gold"
            // shows "ABC (Gold)"; with other null it shows "ABC".
            if (Mydata.get(position).getOther() != null) {
                holder.insname.setText(Mydata.get(position).getCompanyInfo().getCompanyName().toUpperCase() + " (" + Mydata.get(position).getOther() + ")");
            } else {
                holder.insname.setText(Mydata.get(position).getCompanyInfo().getCompanyName().toUpperCase());

            }
            holder.ins.setText(Mydata.get(position).getPolicyInfo().getInsuranceType().toUpperCase());
            // Puts a currency sign and a space before the amount as it comes from the record.
            holder.insamount.setText("\u20b9 "+Mydata.get(position).getTotalAmount());

        } catch (Exception e) {
            // Any failure while reading the nested fields, such as missing company or policy info,
            // is printed and binding stops there. Views not yet set keep their text from the
            // layout.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return Mydata.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView ins, insamount, insname;

        public MyViewHolder(View itemView) {
            super(itemView);
            ins = itemView.findViewById(R.id.ins);
            insname = itemView.findViewById(R.id.insname);
            insamount = itemView.findViewById(R.id.insamount);
        }
    }
}
