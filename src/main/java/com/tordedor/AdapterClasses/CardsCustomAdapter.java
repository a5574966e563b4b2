/*
 * Feeds a RecyclerView with one row per CardDataa entry, showing the card's bank name and its card
 * type. Rows are inflated from cardsitem, and MyViewHolder finds the two text views once per row.
 * onBindViewHolder fills them for a position, and getItemCount gives the row count from the stored
 * list.
 */
package com.tordedor.AdapterClasses;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordedor.R;
import com.tordedor.Response.GetList.CardDataa;

import java.util.List;

public class CardsCustomAdapter extends RecyclerView.Adapter<CardsCustomAdapter.MyViewHolder> {

    Context context;
    List<CardDataa> Mydata;

  public CardsCustomAdapter(Context context, List<CardDataa> data) {

        this.context = context;
        this.Mydata = data;
    }

  public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView bankname,cardtype;
        public MyViewHolder(View itemView) {
            super(itemView);

          bankname = itemView.findViewById(R.id.bankname);
          cardtype = itemView.findViewById(R.id.cardtype);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.cardsitem,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        // A holder marked unrecyclable is not handed to another position, so each row keeps the
        // texts set here.
        viewHolder.setIsRecyclable(false);

        // Any exception while reading the item, such as a null bank info or name, is caught and
        // printed, and the row keeps whatever text was set before it.
        try {
          if (Mydata.get(position).getOther()!=null){

            // Example: name "abc" with other "xyz" gives "ABC (xyz)"; without other, only "ABC".
            viewHolder.bankname.setText(Mydata.get(position).getBankInfo().getName().toUpperCase()+" "+"("+Mydata.get(position).getOther()+")");
          }else {
            viewHolder.bankname.setText(Mydata.get(position).getBankInfo().getName().toUpperCase());
          }

          viewHolder.cardtype.setText(Mydata.get(position).getCardType());

        }catch (Exception e){
          e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {

        return Mydata.size();
    }
}
