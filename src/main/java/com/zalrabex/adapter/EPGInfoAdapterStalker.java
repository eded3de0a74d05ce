/*
 * Shows Stalker catch-up programs in a RecyclerView, binding each CatchupModel.Program's name,
 * start time and archive mark to a row. Unlike EPGInfoAdapter, it uses the name and description as
 * they are, with no Base64 decoding. A click sends the whole program to the onitemclicklistener,
 * and a focus change sends its descr text.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.R;
import com.zalrabex.Stalker.StalkerConstants;
import com.zalrabex.models.CatchupModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EPGInfoAdapterStalker extends RecyclerView.Adapter<EPGInfoAdapterStalker.MyviewHolder> {
    Context context;
    List<CatchupModel.Program> programs;
    onitemclicklistener listener;

    public EPGInfoAdapterStalker(Context context, List<CatchupModel.Program> programs, onitemclicklistener listener) {
        this.context = context;
        this.programs = programs;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.guide_channel_epg_item_phone_new_2,parent,false);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, int position) {
        CatchupModel.Program program = programs.get(position);
        Log.e("EpgListsingle", "onBindViewHolder: "+program.toString() );

        // mark_archive must be exactly 1 to show the archive image; other values hide it,
        // resetting recycled rows.
        if (program.mark_archive == 1) {
            holder.epg_img.setVisibility(View.VISIBLE);
        } else {
            holder.epg_img.setVisibility(View.GONE);
        }
        // start_ts is turned into text and parsed back to a long, then multiplied by 1000 to go
        // from seconds to the milliseconds Date expects; e.g. a start_ts of 60 yields a Date 60000
        // ms after the epoch.
        long timestampLong = Long.parseLong(String.valueOf(program.start_ts))*1000;
            Date date = new Date(timestampLong);
            // Formatting matches EPGInfoAdapter: the Stalker timezone if set, else the device
            // zone, and a 12-hour hour followed by an AM/PM marker.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            if (!StalkerConstants.timezone.equals("")) {
                sdf.setTimeZone(TimeZone.getTimeZone(StalkerConstants.timezone));
            }else {
                sdf.setTimeZone(TimeZone.getTimeZone(Time.getCurrentTimezone()));
            }
            String formattedDate = sdf.format(date);
        Log.i("DATE & TIME",
                "onBindViewHolder: "+formattedDate);

            holder.epg_time_s.setText(formattedDate);
        // The name is shown without decoding, so it must already be readable text.
        holder.epg_name.setText(program.name);

        holder.linear_epg_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.infoitemclickstalker(program);
            }
        });


        // The focus flag is not checked, so descr is sent on both focus gain and focus loss,
        // passed on unchanged even when null.
        holder.linear_epg_item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                listener.itemselectedstalker(program.descr);
            }
        });
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }
    /**
     * Host callbacks: infoitemclickstalker gets the clicked program, itemselectedstalker its raw
     * descr string.
     */
    public interface onitemclicklistener{
        void infoitemclickstalker(CatchupModel.Program program);
        void itemselectedstalker(String descr);
    }
    /**
     * The holder looks up its views once at creation, so binding does not repeat findViewById.
     */
    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView epg_name,epg_time_s;
        ImageView epg_img;
        LinearLayout linear_epg_item;
        public MyviewHolder(@NonNull View itemView) {
            super(itemView);
            epg_name=itemView.findViewById(R.id.epg_name);
            epg_time_s=itemView.findViewById(R.id.epg_time_s);
            epg_img=itemView.findViewById(R.id.epg_img);
            linear_epg_item=itemView.findViewById(R.id.linear_epg_item);
        }
    }
}
