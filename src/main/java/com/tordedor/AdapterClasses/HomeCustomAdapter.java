/*
 * Feeds a RecyclerView with one row per Homeee entry, showing a title, an amount and a tinted
 * icon. Tapping the icon, title or amount starts the Homedetail screen with the enter/exit
 * animation. The adapter must be shown inside MainActivity, because each bind casts the row's
 * context to it and keeps it in mContext for those click handlers.
 */
package com.tordedor.AdapterClasses;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordedor.DataClass.Homeee;
import com.tordedor.Fragments.Homedetail;
import com.tordedor.MainActivity;
import com.tordedor.R;

import java.util.ArrayList;

public class HomeCustomAdapter extends RecyclerView.Adapter<HomeCustomAdapter.MyViewHolder> {

  private static final String TAG = "franchtrip";
  Context context;
  ArrayList<Homeee> Mydata;
  /**
   * Overwritten on each bind; the click handlers read it when they run, not when they are created.
   */
  public MainActivity mContext;


  public HomeCustomAdapter(Context context, ArrayList<Homeee> data) {

    this.context = context;
    this.Mydata = data;
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    /**
     * This field initializer runs after super(itemView), so itemView is already set when the
     * lookup happens.
     */
    TextView title=itemView.findViewById(R.id.titlehome);
    EditText amount;
    ImageView image;

    public MyViewHolder(View itemView) {
      super(itemView);

      amount = itemView.findViewById(R.id.amounthome);
      image = itemView.findViewById(R.id.imageviewhome);

    }
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.homeitem, parent, false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
    // The cast throws ClassCastException if the RecyclerView lives in any context that is not
    // MainActivity.
    mContext = (MainActivity)viewHolder.itemView.getContext();
    viewHolder.setIsRecyclable(false);

    viewHolder.title.setText(Mydata.get(position).getTitle());
    viewHolder.amount.setText(Mydata.get(position).getAmount());
    viewHolder.image.setImageResource(Mydata.get(position).getImage());
    // The tint replaces the icon's colours with the app's text colour.
    viewHolder.image.setColorFilter(context.getResources().getColor(R.color.applicationtextcolor));

    // The three listeners do the same thing: start Homedetail from the constructor's context, then
    // set the transition on the activity.
    viewHolder.image.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent=new Intent(context, Homedetail.class);
        context.startActivity(intent);
        // overridePendingTransition must come right after startActivity to apply to that launch.
        mContext.overridePendingTransition(R.xml.enter,R.xml.exit);
      }
    });
    viewHolder.title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent=new Intent(context, Homedetail.class);
        context.startActivity(intent);
        mContext.overridePendingTransition(R.xml.enter,R.xml.exit);
      }
    });
    viewHolder.amount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent=new Intent(context, Homedetail.class);
        context.startActivity(intent);
        mContext.overridePendingTransition(R.xml.enter,R.xml.exit);
      }
    });
  }


  @Override
  public int getItemCount() {

    // One row per Homeee item, so an empty list shows no rows.
    return Mydata.size();
  }

}
