/*
 * Shows seasons in a BaseAdapter grid of poster cards sized from the screen height, with a
 * case-insensitive name filter. getFilter's ItemFilter builds a fresh list of matches and
 * publishes it into seasons, which getCount, getItem and getView all read. The constructor points
 * both seasons and originalData at the caller's list without copying.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.SeasonModel;
import com.zalrabex.utils.Utils;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of seasons with a name filter. seasons is the shown subset and originalData is the full
 * list that filtering always starts from.
 */
public class GridSeasonAdapter extends BaseAdapter {
    private Context mContext;
    private List<SeasonModel> seasons,originalData;
    private int row_index = -1;
    private ItemFilter mFilter = new ItemFilter();

    /**
     * Card size in pixels, computed when a row is inflated and kept for recycled rows.
     */
    private int width=0,height=0;

    public GridSeasonAdapter(Context mContext, List<SeasonModel>seasons) {
        this.mContext = mContext;
        // Both fields start as the same caller's list; filtering replaces seasons with a new list
        // while originalData keeps the reference.
        this.seasons = seasons;
        this.originalData = seasons;

    }

    public Filter getFilter() {
        return mFilter;
    }
    /**
     * Returns the filtered list once a filter has run, so its positions match the grid.
     */
    public List<SeasonModel> getList() {
        return seasons;
    }

    @Override
    public int getCount() {
        return seasons.size();
    }

    @Override
    public Object getItem(int position) {
        return seasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        SeasonModel season = seasons.get(position);
        if (view == null) {
            // With no parent the inflated root gets no layout params, so main_lay's params may be
            // null below.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_vod, null);
            // E.g. height 720 with a 110 px margin gives (720 - 110) / 2 = 305, and width
            // (int)(305 * 0.58) = 176.
            height = (MyApp.SCREEN_HEIGHT - Utils.dp2px(mContext, 110))/2;
            width = (int) (height*0.58);
        }
        ConstraintLayout main_lay = view.findViewById(R.id.lay_main);
        RoundedImageView movie_image = view.findViewById(R.id.movie_image);
        movie_image.setScaleType(ImageView.ScaleType.FIT_XY);
        TextView movie_title = view.findViewById(R.id.movie_name);

        ViewGroup.LayoutParams params = main_lay.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(width, height);
        }

        // Set the size
        main_lay.setLayoutParams(params);

        movie_title.setText(season.getName());

        // A null or empty icon shows the default series artwork; unlike the episode grid, no error
        // drawable is set for a URL load.
        if (season.getIcon() != null && !season.getIcon().equals("")) {
            Picasso.get()
                    .load(season.getIcon())
                    .placeholder(R.drawable.default_series)
                    .into(movie_image);
        } else {
            Picasso.get()
                    .load(R.drawable.default_series)
                    .into(movie_image);
        }

        return view;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this on a worker thread, and constraint must not be null. An empty query
            // matches every name and returns all of originalData in a new list.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<SeasonModel> list = originalData;
            int count = list.size();
            final ArrayList<SeasonModel> nlist = new ArrayList<>(count);
            SeasonModel season ;
            for (int i = 0; i < count; i++) {
                season = list.get(i);
                // Lower-casing both sides makes "Season 2" match the query "season"; names must
                // not be null.
                if (season.getName().toLowerCase().contains(filterString)) {
                    nlist.add(season);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; once seasons is replaced, notifyDataSetChanged redraws the
            // grid from the matches.
            seasons = (ArrayList<SeasonModel>) results.values;
            notifyDataSetChanged();
        }
    }



}
