/*
 * Shows recent items as one RecyclerView by treating three lists as one run of positions: first
 * the channels, then the movies, then the series. Nothing is cached: getItemCount and
 * onBindViewHolder re-read the lists through channels, movies and series on every call. The rows
 * therefore follow MyApp's current recent categories, but the adapter must be notified after those
 * change so the count and the bound rows agree.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.R;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.FullModel;
import com.zalrabex.models.MovieModel;
import com.zalrabex.models.SeriesModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

/**
 * The home list: the recently viewed live channels (left out when isNullRecent), then the recent
 * movies, then the recent series, read from the MyApp lists at each refresh. A click reports
 * (type, position in its own list, channel, movie, series): type 0 live, 1 movie, 2 series, with
 * the item of that type and null for the others.
 */
public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final boolean isNullRecent;
    private final Function5<Integer, Integer, EPGChannel, MovieModel, SeriesModel, Unit> onClick;

    public HomeListAdapter(Context context, boolean isNullRecent, Function5<Integer, Integer, EPGChannel, MovieModel, SeriesModel, Unit> onClick) {
        this.inflater = LayoutInflater.from(context);
        this.isNullRecent = isNullRecent;
        this.onClick = onClick;
    }

    /**
     * Returns an empty list, not null, when recent channels are switched off or there is no
     * Recently Viewed live category or channel list, so the size arithmetic below always works.
     */
    private List<EPGChannel> channels() {
        FullModel recent = Constants.getRecentFullModel(MyApp.fullModels_filter);
        return isNullRecent || recent == null || recent.getChannels() == null ? new ArrayList<>() : recent.getChannels();
    }

    /**
     * Uses the same empty-list fallback for the Recently Viewed VOD category, found by recent_id
     * or by name.
     */
    private List<MovieModel> movies() {
        CategoryModel recent = Constants.getRecentCatetory(MyApp.vod_categories);
        return recent == null || recent.getMovieModels() == null ? new ArrayList<>() : recent.getMovieModels();
    }

    /**
     * Uses the same empty-list fallback for the Recently Viewed series category.
     */
    private List<SeriesModel> series() {
        CategoryModel recent = Constants.getRecentCatetory(MyApp.series_categories);
        return recent == null || recent.getSeriesModels() == null ? new ArrayList<>() : recent.getSeriesModels();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_home_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        List<EPGChannel> channels = channels();
        List<MovieModel> movies = movies();
        // Worked example with 2 channels and 3 movies: position 1 is channel 1, position 4 is
        // movie 4-2=2, and position 6 is series 6-2-3=1.
        if (position < channels.size()) {
            EPGChannel channel = channels.get(position);
            holder.title.setText(channel.getName());
            // The lambda captures position and channel at bind time, so the click reports what
            // this row was bound with.
            holder.itemView.setOnClickListener(v -> onClick.invoke(MyApp.CHANNEL_TYPE, position, channel, null, null));
        } else if (position < channels.size() + movies.size()) {
            int pos = position - channels.size();
            MovieModel movie = movies.get(pos);
            holder.title.setText(movie.getName());
            holder.itemView.setOnClickListener(v -> onClick.invoke(MyApp.VIDEO_TYPE, pos, null, movie, null));
        } else {
            // This is the last range, so the series index comes from subtracting both earlier list
            // lengths; series() is only read here.
            int pos = position - channels.size() - movies.size();
            SeriesModel series = series().get(pos);
            holder.title.setText(series.getName());
            holder.itemView.setOnClickListener(v -> onClick.invoke(MyApp.SERIES_TYPE, pos, null, null, series));
        }
    }

    @Override
    public int getItemCount() {
        // Calls all three helpers afresh, so the count reflects the lists as they stand at this
        // moment.
        return channels().size() + movies().size() + series().size();
    }

    /**
     * Holds the single title view, found once when the row is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.home_item_txt);
        }
    }
}
