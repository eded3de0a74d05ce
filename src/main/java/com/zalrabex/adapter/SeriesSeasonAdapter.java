/*
 * Shows a series' seasons as text rows in a RecyclerView and reports a tapped season to the
 * caller. Each row is inflated from the large or regular episode layout, chosen by
 * MyApp.Screen_resolution. It shows the SeasonModel name and is highlighted when that text equals
 * the season number stored through SharedPreferenceHelper. The listener given to the constructor
 * receives the clicked model, its 1-based position and its season number.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.SeasonModel;

import java.util.ArrayList;

public class SeriesSeasonAdapter extends RecyclerView.Adapter<SeriesSeasonAdapter.MyviewHolder> {
    Context context;
    ArrayList<SeasonModel> seasonInfoLists;
    int bindCount = 0;
    int pos = 0;
    onItemclickListener listener;
    SharedPreferenceHelper sharedPreferenceHelper;

    /**
     * The preference helper is created once here, so every bind compares against the stored season
     * number through the same instance.
     */
    public SeriesSeasonAdapter(Context context, ArrayList<SeasonModel> seasonInfoLists, onItemclickListener listener) {
        this.context = context;
        this.seasonInfoLists = seasonInfoLists;
        this.listener = listener;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The match is exact: any other value, including a different letter case, selects the
        // regular layout.
        if (MyApp.Screen_resolution.equals("Large screen")) {
            view = LayoutInflater.from(context).inflate(R.layout.item_series_episode_tv2_large, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_series_episode_tv2, parent, false);
        }

        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, final int position) {
        bindCount = bindCount + 1;
        holder.sname.setText(seasonInfoLists.get(position).getName());

        // The comparison uses the displayed name, not the model's season number, so a row is
        // highlighted only when its name is written exactly as the stored value. The else branch
        // is needed because a recycled holder would otherwise keep the highlight of the row it
        // showed before.
        if (holder.sname.getText().equals(sharedPreferenceHelper.getSeason_number())) {
            holder.sname.setBackground(ContextCompat.getDrawable(context, R.color.yellow_light));

        } else {
            holder.sname.setBackground(ContextCompat.getDrawable(context, R.drawable.channel_selector));
        }

        holder.sname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is reported 1-based, so the first row passes 1 together with the season
                // number from its own model.
                listener.onClickItemPlaylist(seasonInfoLists.get(position), position + 1, seasonInfoLists.get(position).getSeason_number());
            }
        });

    }


    @Override
    public int getItemCount() {
        return seasonInfoLists.size();
    }

    /**
     * Both layouts must contain a TextView with id Ep_name, because the holder looks it up in
     * whichever one was inflated.
     */
    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView sname;

        public MyviewHolder(@NonNull View itemView) {
            super(itemView);
            sname = itemView.findViewById(R.id.Ep_name);
        }
    }

    public interface onItemclickListener {
        void onClickItemPlaylist(SeasonModel seasonModel, Integer position, int season_number);
    }

}
