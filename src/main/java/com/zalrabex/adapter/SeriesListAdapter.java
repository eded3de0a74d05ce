/*
 * Supplies rows for a list widget backed by BaseAdapter, each showing a series name and its
 * number, read from the given list, which is kept as is and not copied.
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
import com.zalrabex.models.SeriesModel;

import java.util.List;

public class SeriesListAdapter extends BaseAdapter {

    private List<SeriesModel> datas;
    private LayoutInflater inflater;
    private LinearLayout main_lay;
    private TextView title;
    private TextView num;
    private Context context;
    private int selected_pos;

    public SeriesListAdapter(Context context, List<SeriesModel> datas) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a new row is inflated. Row views are looked up again on every call and kept in
        // fields shared by all rows, so those fields hold the last row bound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_list, parent, false);
        }
        main_lay = convertView.findViewById(R.id.main_lay);
        title = convertView.findViewById(R.id.main_list_txt);
        num = convertView.findViewById(R.id.main_list_num);
        title.setText(datas.get(position).getName());
        num.setText(datas.get(position).getNum());

        return convertView;
    }

    /**
     * Stores the position and asks the list to rebind its rows.
     */
    public void selectItem(int position) {
        selected_pos = position;
        notifyDataSetChanged();
    }
}
