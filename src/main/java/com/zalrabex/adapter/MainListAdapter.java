/*
 * Binds each EPGChannel of the caller's list to a channel row and reuses rows through a ViewHolder
 * stored as the view's tag. The list is read on every getView, so changes to it appear after
 * notifyDataSetChanged. selectItem stores one highlighted position, which every bind compares
 * against.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrabex.R;
import com.zalrabex.models.EPGChannel;

import java.util.List;

/**
 * Channel list: number, name and a star for favourites. The row marked by selectItem (the channel
 * playing) is highlighted; -1 marks none.
 */
public class MainListAdapter extends BaseAdapter {
    Context context;
    private List<EPGChannel> datas;
    private LayoutInflater inflater;
    /**
     * This is a position in datas, not a channel id, so if the list is reordered or refiltered the
     * highlight stays on the same index.
     */
    private int selected_pos = -1;

    public MainListAdapter(Context context, List<EPGChannel> datas) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Looks up the four views once per inflated row and keeps them in the tag; a recycled row
        // gets its holder back from the tag instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_channel_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.main_lay = convertView.findViewById(R.id.main_lay);
            viewHolder.num = convertView.findViewById(R.id.channel_num);
            viewHolder.name = convertView.findViewById(R.id.channel_list_txt);
            viewHolder.fav = convertView.findViewById(R.id.channel_fav);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        EPGChannel channel = datas.get(position);
        viewHolder.num.setText(channel.getNum());
        viewHolder.name.setText(channel.getName());
        viewHolder.fav.setVisibility(channel.is_favorite() ? View.VISIBLE : View.GONE);
        // Every bind sets the background, so a recycled row that was highlighted goes back to
        // transparent unless it is the selected position.
        viewHolder.main_lay.setBackgroundResource(selected_pos == position ? R.color.channel_playing : android.R.color.transparent);
        return convertView;
    }

    /**
     * Passing -1 clears the highlight, since no position equals it. The full redraw repaints both
     * the old and the new row.
     */
    public void selectItem(int position) {
        selected_pos = position;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        LinearLayout main_lay;
        TextView num;
        TextView name;
        ImageView fav;
    }
}
