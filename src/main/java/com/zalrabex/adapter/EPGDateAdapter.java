/*
 * Lists EPG dates in a RecyclerView and reports them to a focuseListner. onFocuse fires when a row
 * receives a key press or when the first row is bound; onClick fires when a row is clicked. The
 * listener must be non-null, since the bind, key and click handlers call it without a check.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.R;

import java.util.List;

public class EPGDateAdapter extends RecyclerView.Adapter<EPGDateAdapter.MyviewHolder>{
    Context context;
    List<String> dates;
    focuseListner listner;

    public EPGDateAdapter(Context context, List<String> dates, focuseListner listner) {
        this.context = context;
        this.dates = dates;
        this.listner = listner;
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.guide_channel_epg_item_day_phone,parent,false);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, int position) {
        String item = dates.get(position);
        holder.epg_date.setText(dates.get(position));
        // Binding row 0 reports the first date as focused, so the listener hears of it without
        // user input; this repeats each time row 0 is rebound, e.g. after scrolling back to it.
        if (position == 0) {
            listner.onFocuse(item);
        }

        holder.linear_epg_item.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Both the press and the release of a key report the same date, so one key stroke
                // calls onFocuse twice.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    listner.onFocuse(item);
                }else if (event.getAction() == KeyEvent.ACTION_UP) {
                    listner.onFocuse(item);
                }
                // Returning false leaves the key unconsumed, so focus navigation and click
                // handling still run.
                return false;
            }
        });

        holder.linear_epg_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listner.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }
    public interface focuseListner{
        void onFocuse(String item);
        void onClick(String item);
    }
    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView epg_date;
        ConstraintLayout linear_epg_item;

        public MyviewHolder(@NonNull View itemView) {
            super(itemView);
            epg_date=itemView.findViewById(R.id.epg_date);
            linear_epg_item=itemView.findViewById(R.id.linear_epg_item);
        }
    }
}
