/*
 * Feeds a RecyclerView with one row per Homeee entry on the detail screen, showing a title, an
 * amount and a tinted icon. It binds the same fields as the home list, but uses the homedetailitem
 * layout and sets no click handlers. MyViewHolder finds the views once, and onBindViewHolder fills
 * them for each position.
 */
package com.tordedor.AdapterClasses;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordedor.DataClass.Homeee;
import com.tordedor.R;

import java.util.ArrayList;

public class HomedetailCustomAdapter extends RecyclerView.Adapter<HomedetailCustomAdapter.MyViewHolder> {

  private static final String TAG = "franchtrip";
  Context context;
  ArrayList<Homeee> Mydata;


  public HomedetailCustomAdapter(Context context, ArrayList<Homeee> data) {

    this.context = context;
    this.Mydata = data;
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    /**
     * The field initializer runs after super(itemView), so itemView is set by the time this lookup
     * runs.
     */
    TextView title=itemView.findViewById(R.id.titlehomedetail);
    EditText amount;
    ImageView image;

    public MyViewHolder(View itemView) {
      super(itemView);

      amount = itemView.findViewById(R.id.amounthomedetail);
      image = itemView.findViewById(R.id.imageviewhomedetail);

    }
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.homedetailitem, parent, false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
    // Unrecyclable holders are never rebound to another position.
    viewHolder.setIsRecyclable(false);

    viewHolder.title.setText(Mydata.get(position).getTitle());
    viewHolder.amount.setText(Mydata.get(position).getAmount());
    viewHolder.image.setImageResource(Mydata.get(position).getImage());
    // The colour filter tints the drawable with the app's text colour, whatever colours the image
    // resource has.
    viewHolder.image.setColorFilter(context.getResources().getColor(R.color.applicationtextcolor));
  }


  @Override
  public int getItemCount() {

    // The count comes from the list given to the constructor.
    return Mydata.size();
  }

}
