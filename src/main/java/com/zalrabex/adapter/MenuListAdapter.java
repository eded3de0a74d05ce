/*
 * Binds the caller's SideMenu list to category-list rows, each showing the entry's name. The list
 * is read on every call, so changes appear after notifyDataSetChanged.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrabex.R;
import com.zalrabex.models.SideMenu;

import java.util.List;

/**
 * Side menu entries, one label per row.
 */
public class MenuListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<SideMenu> datas;

    public MenuListAdapter(Context context, List<SideMenu> datas) {
        inflater = LayoutInflater.from(context);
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
        // The row index serves as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; the text is set on every bind, so a reused
        // row shows its new entry.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.categry_list_txt)).setText(datas.get(position).getName());
        return convertView;
    }
}
