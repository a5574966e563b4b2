/*
 * Lists TpaInfo entries in a RecyclerView, one row per element of the given ArrayList, showing
 * each entry's Tpa name and enrolment number. Rows are inflated from their own item layout.
 * Binding has no error handling, so a null element throws while that row is being bound.
 */
package com.tordedor.AdapterClasses;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordedor.R;
import com.tordedor.Response.GetList.TpaInfo;

import java.util.ArrayList;

public class TpalistCustomAdapter extends RecyclerView.Adapter<TpalistCustomAdapter.MyViewHolder> {

    Context context;
    ArrayList<TpaInfo> Mydata;
    private static final String TAG = "franchtrip";

    public TpalistCustomAdapter(Context context, ArrayList<TpaInfo> data) {
        this.context = context;
        this.Mydata = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tpalistitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Turning off recycling keeps this row's view out of the pool that RecyclerView reuses for
        // other positions.
        holder.setIsRecyclable(false);
        holder.tpaname.setText(Mydata.get(position).getTpaName());
        holder.enrollnumber.setText(Mydata.get(position).getEnrollNo());


    }

    @Override
    public int getItemCount() {
        // The count follows the list as it is now. Later changes show only after the adapter is
        // notified of them.
        return Mydata.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tpaname,enrollnumber;

        public MyViewHolder(View itemView) {
            super(itemView);
            tpaname = itemView.findViewById(R.id.tpanamelistitem);
            enrollnumber = itemView.findViewById(R.id.enrollnumbertpaitemlist);
        }
    }
}
