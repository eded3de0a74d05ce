/*
 * Shows EPG listings in a RecyclerView, each row with its title, start time and an archive marker.
 * Titles and descriptions arrive Base64-encoded and are decoded to UTF-8 text while binding.
 * Clicks hand the whole EpgListing to the onitemclicklistener. Focus changes hand it the decoded
 * description, so the caller can show details for the row under focus.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.text.format.Time;
import android.util.Base64;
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
import com.zalrabex.models.EpgListing;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EPGInfoAdapter extends RecyclerView.Adapter<EPGInfoAdapter.MyviewHolder> {
    Context context;
    List<EpgListing> epgListingList;
    onitemclicklistener listener;

    public EPGInfoAdapter(Context context, List<EpgListing> epgListingList, onitemclicklistener listener) {
        this.context = context;
        this.epgListingList = epgListingList;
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
        EpgListing epgListing = epgListingList.get(position);
        Log.e("EpgListsingle", "onBindViewHolder: "+epgListing.toString() );

        // Only a hasArchive value of exactly 1 shows the marker image; any other value hides it,
        // which also clears it on recycled rows.
        if (epgListing.getHasArchive() == 1) {
            holder.epg_img.setVisibility(View.VISIBLE);
        } else {
            holder.epg_img.setVisibility(View.GONE);
        }
        // Base64.decode throws IllegalArgumentException on malformed input, so a bad title aborts
        // binding of this row.
        byte[] title = Base64.decode(epgListing.getTitle(), Base64.DEFAULT);
        String name = new String(title, StandardCharsets.UTF_8);
        // The start timestamp is a string of seconds; parseLong throws NumberFormatException if it
        // is not numeric, and multiplying by 1000 gives milliseconds for Date, e.g. "90" becomes
        // 90000.
        long timestampLong = Long.parseLong(epgListing.getStartTimestamp())*1000;
            Date date = new Date(timestampLong);
            // Times use the Stalker timezone when one is set, otherwise the device zone, in
            // 12-hour form with the AM/PM marker, e.g. "02:30 PM".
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
        holder.epg_name.setText(name);

        // The description is decoded once per bind, and the focus listener below reuses that
        // string rather than decoding again.
        byte[] descriptions = Base64.decode(epgListing.getDescription(), Base64.DEFAULT);
        String desc = new String(descriptions, StandardCharsets.UTF_8);

        holder.linear_epg_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.infoitemclick(epgListing);
            }
        });


        // The focus flag is ignored, so the description is reported both when the row gains focus
        // and when it loses it.
        holder.linear_epg_item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                listener.itemselected(desc);
            }
        });
    }

    @Override
    public int getItemCount() {
        return epgListingList.size();
    }
    /**
     * Callbacks the host implements: infoitemclick receives the clicked listing, itemselected the
     * decoded description.
     */
    public interface onitemclicklistener{
        void infoitemclick(EpgListing epgListing);
        void itemselected(String desc);
    }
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
