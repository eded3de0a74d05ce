/*
 * Shows the seasons of a series as text rows in a RecyclerView, built from SeriesFile entries, and
 * hands a tapped season to the caller. Each row uses the large or regular episode layout depending
 * on MyApp.Screen_resolution. It shows the entry's name and is highlighted when that name equals
 * the season number stored through SharedPreferenceHelper. On click, the listener receives the
 * SeriesFile, its 1-based position and the row's displayed text.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.R;
import com.zalrabex.activity.series.SeriesFile;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;

import java.util.List;

public class StalkerSeriesSeasonAdapter extends RecyclerView.Adapter<StalkerSeriesSeasonAdapter.MyviewHolder> {
    Context context;

    List<SeriesFile> seriesFileList;
    onItemclickListener listener;
    SharedPreferenceHelper sharedPreferenceHelper;


    public StalkerSeriesSeasonAdapter(Context context, List<SeriesFile> seriesFileList, onItemclickListener listener) {
        this.seriesFileList = seriesFileList;
        this.context = context;
        this.listener = listener;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);

    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Only the exact string "Large screen" selects the large layout; every other value falls
        // back to the regular one.
        if (MyApp.Screen_resolution.equals("Large screen")) {
            view = LayoutInflater.from(context).inflate(R.layout.item_series_episode_tv2_large, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_series_episode_tv2, parent, false);
        }

        return new StalkerSeriesSeasonAdapter.MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, final int position) {
        holder.sname.setText(seriesFileList.get(position).getName());
        Log.e("TAG", "onBindViewHolder: " + sharedPreferenceHelper.getSeason_number());
        // Resetting to the selector background in the else branch matters because a recycled
        // holder would otherwise keep the highlight of the row it showed before.
        if (holder.sname.getText().equals(sharedPreferenceHelper.getSeason_number())) {
            holder.sname.setBackground(ContextCompat.getDrawable(context, R.color.yellow_light));
        } else {
            holder.sname.setBackground(ContextCompat.getDrawable(context, R.drawable.channel_selector));
        }

        holder.sname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read from the TextView when the click happens, which is the text set
                // by this holder's latest bind. The number is the bound position plus one, so the
                // third row reports 3.
                listener.onClickItem(seriesFileList.get(position), position + 1, holder.sname.getText().toString());
            }
        });


    }

    @Override
    public int getItemCount() {
        return seriesFileList.size();
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView sname;

        public MyviewHolder(@NonNull View itemView) {
            super(itemView);
            sname = itemView.findViewById(R.id.Ep_name);
        }
    }

    public interface onItemclickListener {
        void onClickItem(SeriesFile file, Integer number, String name);
    }
}
