/*
 * Supplies episode rows for a list widget backed by BaseAdapter, filling each row with a title,
 * its episode and season number, and a watched mark. Row views are recycled through a ViewHolder
 * kept in the view's tag, and the layout variant is picked from MyApp.Screen_resolution only when
 * a row is first inflated. Watched marks come from matching episode titles against the
 * recent-episodes list given to the constructor, and only when the watch indicator preference is
 * "Yes".
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrabex.R;
import com.zalrabex.activity.series.EpisodesInfoList;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.RecentSeriesEp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SeriesEpisodAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater = null;
    ArrayList<EpisodesInfoList> episodesInfoLists;
    EpisodesInfoList episodesInfoList;
    ViewHolder viewHolder = null;
    String ep_title;
    int seasonNumber;
    int ep_num = 0;
    List<RecentSeriesEp> recentEpisodes;
    SharedPreferenceHelper sharedPreferenceHelper;
    onEpClicklistener listener;

    public SeriesEpisodAdapter(Context context, ArrayList<EpisodesInfoList> episodesInfoLists, int seasonNumber, List<RecentSeriesEp> recentEpisodes) {
        this.context = context;
        this.episodesInfoLists = episodesInfoLists;
        this.seasonNumber = seasonNumber;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.recentEpisodes = recentEpisodes;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
    }

    public int getCount() {
        return episodesInfoLists.size();
    }

    public Object getItem(int position) {
        return episodesInfoLists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh holder is built on each call but is replaced by the one stored in the tag when
        // convertView is reused.
        viewHolder = new ViewHolder();
        if (convertView == null) {
            if (MyApp.Screen_resolution.equals("Large screen")) {

                convertView = layoutInflater.inflate(R.layout.item_series_episode_tv_large, null);
            } else {
                convertView = layoutInflater.inflate(R.layout.item_series_episode_tv, null);

            }

            viewHolder.textView = convertView.findViewById(R.id.Ep_name);
            viewHolder.Ep_num = convertView.findViewById(R.id.Ep_num);
            viewHolder.season_num = convertView.findViewById(R.id.season_num);
            viewHolder.watch_img = convertView.findViewById(R.id.watch_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With MyApp.stalker "1" rows are named by position only, e.g. index 0 becomes "Episode -
        // 1", and no watched mark is set.
        if (MyApp.stalker.equals("1")) {
            viewHolder.textView.setText("Episode - " + (position + 1));
        } else {
            viewHolder.textView.setText((episodesInfoLists.get(position).getTitle()));
        }

        if (sharedPreferenceHelper.getwatch_indicator().equals("Yes") && !MyApp.stalker.equals("1")) {
            // The first recent entry whose main title equals this episode's title shows the mark
            // and ends the loop. Each non-matching titled entry before it hides the mark, and
            // entries with a null main title are skipped. With no titled entries the mark keeps
            // its current visibility.
            for (int j = 0; j < recentEpisodes.size(); j++) {
                if (recentEpisodes.get(j).getMainTitle() != null) {
                    if (recentEpisodes.get(j).getMainTitle().equals(episodesInfoLists.get(position).getTitle())) {

                        viewHolder.watch_img.setVisibility(View.VISIBLE);
                        break;

                    }
                    else{
                        viewHolder.watch_img.setVisibility(View.INVISIBLE);
                    }

                }
            }

        }
        viewHolder.Ep_num.setText("Episode No. " + (position + 1));

        // seasonNumber is fixed per adapter, so every row shows the same season.
        viewHolder.season_num.setText("Season " + seasonNumber);

        return convertView;
    }

    private static class ViewHolder {
        TextView textView,season_num,Ep_num;
        ImageView watch_img;
    }

    public interface onEpClicklistener {
        public void onEpisodeClick(JSONObject jsonObject);
    }
}
