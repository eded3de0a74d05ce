/*
 * Shows episodes in a BaseAdapter grid of poster cards sized from the screen height, with a
 * case-insensitive title filter. getFilter's ItemFilter builds a new list of matches and publishes
 * it into episodes, which getCount, getItem and getView all read. The constructor points both
 * lists at the caller's list without copying.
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
import com.zalrabex.models.EpisodeModel;
import com.zalrabex.utils.Utils;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of episodes with a title filter. episodes is the shown subset and originalData is the
 * full list that filtering always starts from.
 */
public class GridEpisodeAdapter extends BaseAdapter {
    private Context mContext;
    private List<EpisodeModel> episodes,originalData;
    private int row_index = -1;
    private ItemFilter mFilter = new ItemFilter();

    /**
     * Card size in pixels, computed only when a new row is inflated and reused for recycled rows.
     */
    private int width=0,height=0;

    public GridEpisodeAdapter(Context mContext, List<EpisodeModel>episodes) {
        this.mContext = mContext;
        // Both fields start as the caller's list, not a copy; filtering replaces episodes with a
        // new list while originalData keeps the reference.
        this.episodes = episodes;
        this.originalData = episodes;

    }

    public Filter getFilter() {
        return mFilter;
    }
    /**
     * Returns the filtered list once a filter has run, so its positions match the grid.
     */
    public List<EpisodeModel> getList() {
        return episodes;
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public Object getItem(int position) {
        return episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        EpisodeModel episode = episodes.get(position);
        if (view == null) {
            // With no parent the inflated root gets no layout params, which is why main_lay's
            // params are checked for null below.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_vod, null);
            // Two rows fill the screen height less 110 dp, and the width is 0.58 of the height;
            // e.g. height 1080 with a 165 px margin gives (1080 - 165) / 2 = 457 and width
            // (int)(457 * 0.58) = 265.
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

        movie_title.setText(episode.getTitle());

        // A null info model, a null image and an empty string all show the default series artwork.
        if (episode.getEpisodeInfoModel() != null && episode.getEpisodeInfoModel().getMovie_image() != null && !episode.getEpisodeInfoModel().getMovie_image().equals("")) {
            Picasso.get()
                    .load(episode.getEpisodeInfoModel().getMovie_image())
                    .placeholder(R.drawable.default_series)
                    .error(R.drawable.default_series)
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
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<EpisodeModel> list = originalData;
            int count = list.size();
            final ArrayList<EpisodeModel> nlist = new ArrayList<>(count);
            EpisodeModel episode ;
            for (int i = 0; i < count; i++) {
                episode = list.get(i);
                // Both sides are lower-cased, so "Pilot" matches the query "pil"; titles must not
                // be null.
                if (episode.getTitle().toLowerCase().contains(filterString)) {
                    nlist.add(episode);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; replacing episodes and then notifying makes getCount and
            // getView read the matches.
            episodes = (ArrayList<EpisodeModel>) results.values;
            notifyDataSetChanged();
        }
    }



}
