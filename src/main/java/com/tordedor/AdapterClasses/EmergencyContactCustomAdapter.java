/*
 * Feeds a RecyclerView with one row per DatumContactList entry, showing the contact's name and
 * email. Rows are inflated from emergencycontactitem, and MyViewHolder finds the two text views
 * once. onBindViewHolder copies both values for a position, and getItemCount returns the list
 * size.
 */
package com.tordedor.AdapterClasses;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordedor.R;
import com.tordedor.Response.EmergencyContactList.DatumContactList;

import java.util.ArrayList;

public class EmergencyContactCustomAdapter extends RecyclerView.Adapter<EmergencyContactCustomAdapter.MyViewHolder> {

    private static final String TAG = "franchtrip";
    Context context;
    ArrayList<DatumContactList> Mydata;

    public EmergencyContactCustomAdapter(Context context, ArrayList<DatumContactList> data) {

        this.context = context;
        this.Mydata = data;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView username,email;
        public MyViewHolder(View itemView) {
            super(itemView);

            username = itemView.findViewById(R.id.usernameemergencycontact);
            email = itemView.findViewById(R.id.emailemergencycontact);


        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.emergencycontactitem,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        // Marking the holder unrecyclable keeps this row from being rebound to another position.
        viewHolder.setIsRecyclable(false);
      // Name and email are set straight from the item, with no formatting.
      viewHolder.username.setText(Mydata.get(position).getContactName());
      viewHolder.email.setText(Mydata.get(position).getEmail());

    }


    @Override
    public int getItemCount() {

        // The stored list is the caller's own, so changes to it show on the next count.
        return Mydata.size();
    }

}
