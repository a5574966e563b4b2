/*
 * Shows a list of condition labels, one row per string, where the first row carries a checkbox and
 * every later row carries an amount field. The statusvalue given at construction sets the first
 * row's checkbox: 0 unchecked, 1 checked, and any other value leaves it as inflated. Row 1 gets a
 * range hint, and rows from 2 on get a rupee-prefixed zero as real text.
 */
package com.tordedor.AdapterClasses;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordedor.R;

import java.util.List;

public class ConditionCustomAdapter extends RecyclerView.Adapter<ConditionCustomAdapter.MyViewHolder> {

  Context context;
  List<String> Mydata;
  /**
   * Only read when binding position 0.
   */
  int statusvalue;


  public ConditionCustomAdapter(Context context, List<String> data, int statusvalue) {

    this.context = context;
    this.statusvalue = statusvalue;
    this.Mydata = data;

  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    TextView checkboxtextTV;
    CheckBox checkboxCB;
    LinearLayout layoutLI;
    EditText conditionamountED;


    public MyViewHolder(View itemView) {
      super(itemView);

      checkboxtextTV = itemView.findViewById(R.id.checkboxtextviewcondition);
      checkboxCB = itemView.findViewById(R.id.checkboxcondition);
      layoutLI = itemView.findViewById(R.id.conditionlayout);
      conditionamountED = itemView.findViewById(R.id.conditionamount);


    }
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.conditionitem, parent, false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
    viewHolder.setIsRecyclable(false);

    // Any exception while binding, such as from a missing view id, is printed and the row is left
    // partly filled.
    try {
      viewHolder.checkboxtextTV.setText(Mydata.get(position));
      // Only the first row makes the checkbox visible; other rows leave it as the layout sets it.
      if (position == 0) {
        viewHolder.checkboxCB.setVisibility(View.VISIBLE);
        if (statusvalue == 0) {
          viewHolder.checkboxCB.setChecked(false);
        } else if (statusvalue == 1) {
          viewHolder.checkboxCB.setChecked(true);
        }
      }
      // Every row after the first shows the amount field.
      if (position != 0) {
        viewHolder.conditionamountED.setVisibility(View.VISIBLE);
        if (position == 1) {
          // The hint "0-15 lakh" shows only while the field is empty, drawn in the app's hint
          // colour.
          viewHolder.conditionamountED.setHint("0-" + "15" + " lakh");
          viewHolder.conditionamountED.setHintTextColor(context.getResources().getColor(R.color.Myapplicationhintscolor));
        }
        // The position != 0 test repeats the outer one, so this branch covers positions 2 and up
        // and sets "₹ 0" as text, not as a hint.
        if (position != 0 && position != 1) {
          viewHolder.conditionamountED.setText("\u20B9" + " 0");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  @Override
  public int getItemCount() {

    return Mydata.size();
  }
}
