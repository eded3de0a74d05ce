/*
 * Shows each MovieModel's name and num in item_main_list rows for a ListView, reusing recycled
 * rows, with the item id equal to its position. selectItem stores a position and redraws every
 * row.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrabex.R;
import com.zalrabex.models.MovieModel;

import java.util.List;

public class VodListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MovieModel> datas;
    private Context context = null;
    private int selected_pos;
    private LinearLayout main_lay;
    private TextView num, title;

    public VodListAdapter(Context context, List<MovieModel> movies) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = movies;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated only when no recycled row is passed in; otherwise the given view is filled
            // again.
            view = inflater.inflate(R.layout.item_main_list, viewGroup, false);
        }
        // These fields are overwritten on every call and end up holding the views of the last row
        // drawn.
        main_lay = view.findViewById(R.id.main_lay);
        title = view.findViewById(R.id.main_list_txt);
        num = view.findViewById(R.id.main_list_num);
        title.setText(datas.get(position).getName());
        num.setText(datas.get(position).getNum());
        return view;
    }

    public void selectItem(int selected_pos) {
        this.selected_pos = selected_pos;
        notifyDataSetChanged();
    }

}
