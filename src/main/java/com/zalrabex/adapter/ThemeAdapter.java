/*
 * Displays theme preview images, one per string in datas, loading each into its row's ImageView
 * with Picasso. setselect records a chosen position and triggers a redraw of the rows.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrabex.R;
import com.squareup.picasso.Picasso;

public class ThemeAdapter  extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    String[] datas;
    int pos;
    ThemeAdapter.OnClick onClick;

    public interface OnClick {
        boolean onClick(final int pos);
    }

    public ThemeAdapter(Context context, String[] datas) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
        this.onClick = onClick;
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.item_theme, parent, false);
        ImageView im=vi.findViewById(R.id.theme_img);

        // The background drawable is shown while an image loads and again if loading fails, so a
        // row is never left blank. Picasso also cancels the earlier request when a reused
        // ImageView is given a new one.
        Picasso.get().load(datas[position]).placeholder(R.drawable.background).error(R.drawable.background).into(im);
        return vi;
    }

    public void setselect(int pos){
        this.pos=pos;
        notifyDataSetChanged();
    }
}
