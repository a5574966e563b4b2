/*
 * Feeds a RecyclerView with one row per DatumHistory entry, showing its message and a reformatted
 * creation time. onBindViewHolder passes the raw createdAt string through parseDateToddMMyyyy
 * before showing it. That static helper turns a "yyyy-MM-dd HH:mm:ss" stamp into day, English
 * month abbreviation, year and a 12-hour time with AM/PM.
 */
package com.tordedor.AdapterClasses;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordedor.R;
import com.tordedor.Response.History.DatumHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HistoryCustomAdapter extends RecyclerView.Adapter<HistoryCustomAdapter.MyViewHolder> {

  private static final String TAG = "franchtrip";
  Context context;
  ArrayList<DatumHistory> Mydata;

  public HistoryCustomAdapter(Context context, ArrayList<DatumHistory> data) {

    this.context = context;
    this.Mydata = data;
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    TextView message, date;

    public MyViewHolder(View itemView) {
      super(itemView);

      message = itemView.findViewById(R.id.massagetext);
      date = itemView.findViewById(R.id.createdate);

    }
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.historyitem, parent, false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
    viewHolder.setIsRecyclable(false);

    viewHolder.message.setText(Mydata.get(position).getMessage());
    // The formatter returns null when the stamp can't be parsed, and that null is what gets set
    // here.
    viewHolder.date.setText(parseDateToddMMyyyy(Mydata.get(position).getCreatedAt()));

  }


  @Override
  public int getItemCount() {

    return Mydata.size();
  }

  /**
   * New SimpleDateFormat objects are built on each call, so calls on different threads share no
   * formatter state.
   */
  public static String parseDateToddMMyyyy(String time) {
    String inputPattern = "yyyy-MM-dd HH:mm:ss";
    String outputPattern = "dd-MMM-yyyy h:mm a";
    // The input uses the default locale, and both formats use the default time zone, so the clock
    // time is carried over with no shift.
    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);


    Date date = null;
    String str = null;

    try {
      date = inputFormat.parse(time);
      str = outputFormat.format(date);
    } catch (ParseException e) {
      // On a parse failure the stack trace is printed and str stays null, which is what the method
      // returns.
      e.printStackTrace();
    }
    return str;
  }
}
