package com.zalrabex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrabex.models.SideMenu;

import java.util.List;

/**
 * The side menu entries, one label each.
 */
public class MenuListAdapter extends BaseAdapter {
    private final Context context;
    private final List<SideMenu> menus;

    public MenuListAdapter(Context context, List<SideMenu> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return menus.get(position).getPosition();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setText(menus.get(position).getName());
        return view;
    }
}
