package com.zalrabex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrabex.R;
import com.zalrabex.activity.series.EpisodesInfoList;
import com.zalrabex.apps.MyApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for episodes held as JSON objects; each row shows the episode title next to the
 * current series icon.
 */
public class PlayerEpisodeListAdapter extends BaseAdapter {


    int ep_num=0;
    LayoutInflater layoutInflater=null;
    ViewHolder viewHolder=null;


    onEpClicklistener listener;
    Context context;
    ArrayList<JSONObject> episodesInfoLists;
    EpisodesInfoList episodesInfoList;

    public interface onEpClicklistener {

        void onEpisodeClick(JSONObject episode);


    }

    public PlayerEpisodeListAdapter(Context context, ArrayList<JSONObject> episodesInfoLists) {
        this.context = context;

        this.episodesInfoLists = episodesInfoLists;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return episodesInfoLists.size();
    }

    @Override
    public Object getItem(int position) {
        return episodesInfoLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row overwrites this fresh holder with its tagged one, so only new rows use
        // the instance made here.
        viewHolder = new ViewHolder();
        if (convertView == null) {

                // Inflating with a null parent means the root layout params of player_ep_item are
                // ignored.
                convertView = layoutInflater.inflate(R.layout.player_ep_item, null);



            viewHolder.textView=convertView.findViewById(R.id.Ep_name);
            viewHolder.ep_img=convertView.findViewById(R.id.ep_img);
            viewHolder.item_main=convertView.findViewById(R.id.item_main);


            convertView.setTag(viewHolder);


        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every row shows the same series icon; if it is empty or loading fails, cat_series is
        // shown instead.
        if (MyApp.series_model.getStream_icon() != null && !MyApp.series_model.getStream_icon().equals("")) {
            Picasso.get().load(MyApp.series_model.getStream_icon()).error(R.drawable.cat_series).into(viewHolder.ep_img);
        } else {
            Picasso.get().load(R.drawable.cat_series).into(viewHolder.ep_img);
        }

        // If an episode has no "title" key the exception is logged and the row is left without a
        // title, not with the one of a recycled row.
        try {
            viewHolder.textView.setText(episodesInfoLists.get(position).getString("title"  ));
        } catch (JSONException e) {
            e.printStackTrace();
            viewHolder.textView.setText("");
        }

        return convertView;
    }
    private static class ViewHolder {
        TextView textView;
        ImageView ep_img;
        RelativeLayout item_main;

        }
}
