/*
 * Shows income tax return entries in a RecyclerView, one row per element. Each element carries a
 * list of year and amount pairs plus a calculated total. Binding reads the pairs by fixed
 * position: index 0 fills the previous-year views, 1 the current-year views and 2 the next-year
 * views. The total is turned into text with String.valueOf.
 */
package com.tordedor.AdapterClasses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordedor.R;
import com.tordedor.Response.GetList.ItrResponse;

import java.util.List;

public class ItrCustomAdapter extends RecyclerView.Adapter<ItrCustomAdapter.MyViewHolder> {

    Context context;
    List<ItrResponse> Mydata;
    private static final String TAG = "franchtrip";


    public ItrCustomAdapter(Context context, List<ItrResponse> data) {
        this.context = context;
        this.Mydata = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itritem, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Turning off recycling keeps this row's view out of the pool that RecyclerView reuses for
        // other positions.
        holder.setIsRecyclable(false);
        // Each element needs at least three pairs. With only two, the current amount is set first,
        // then get(2) throws, and the other six views stay unset.
        try {
            holder.itrcurruntamount.setText(Mydata.get(position).getItrInfo().get(1).getAmount());
            holder.itrnextamount.setText(Mydata.get(position).getItrInfo().get(2).getAmount());
            holder.itrpriviousamount.setText(Mydata.get(position).getItrInfo().get(0).getAmount());

            holder.itrcurruntyear.setText(Mydata.get(position).getItrInfo().get(1).getYear());
            holder.itrnextyear.setText(Mydata.get(position).getItrInfo().get(2).getYear());
            holder.itrpriviousyear.setText(Mydata.get(position).getItrInfo().get(0).getYear());

            holder.itrtotalamount.setText(String.valueOf(Mydata.get(position).getItrCalculate()));

        } catch (IndexOutOfBoundsException e) {
            // Only index errors are caught and logged under the class tag; any other exception
            // leaves the method.
            Log.d(TAG, "onBindViewHolder: " + e);
        }

    }

    @Override
    public int getItemCount() {
        return Mydata.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView itrcurruntamount, itrnextamount, itrpriviousamount, itrtotalamount, itrpriviousyear, itrnextyear, itrcurruntyear;

        /**
         * Amounts and years use separate view ids, so the item layout must contain all seven for
         * binding to fill them.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            itrcurruntamount = itemView.findViewById(R.id.itrcurrunt);
            itrpriviousamount = itemView.findViewById(R.id.itrprivious);
            itrnextamount = itemView.findViewById(R.id.itrnext);
            itrtotalamount = itemView.findViewById(R.id.itrtotal);

            itrpriviousyear = itemView.findViewById(R.id.itrpriviousyear);
            itrnextyear = itemView.findViewById(R.id.itrnextyear);
            itrcurruntyear = itemView.findViewById(R.id.itrcurruntyear);
        }
    }
}
