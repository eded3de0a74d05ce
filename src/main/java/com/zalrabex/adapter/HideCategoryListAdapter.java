package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.zalrabex.R;

/**
 * Category names with a check mark each, for choosing which categories stay visible. The checked
 * array is the caller's own: toggleChecked flips it in place, so the caller reads the new state
 * from it.
 */
public class HideCategoryListAdapter extends BaseAdapter {
    private final String[] names;
    private final boolean[] checked;
    private final LayoutInflater inflater;

    public HideCategoryListAdapter(Context context, String[] names, boolean[] checked) {
        this.names = names;
        this.checked = checked;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hide_category, parent, false);
        }
        CheckBox checkBox = (CheckBox) convertView;
        checkBox.setText(names[position]);
        checkBox.setChecked(checked[position]);
        return convertView;
    }

    public void toggleChecked(int position) {
        checked[position] = !checked[position];
        notifyDataSetChanged();
    }
}
