/*
 * Shows one check box row per entry of names, with its label from names and its state from checked
 * at the same index. Both arrays belong to the caller, so checked must be at least as long as
 * names. toggleChecked writes straight into the caller's flags before redrawing.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.zalrabex.R;

/**
 * Category list with a check box per row for hiding categories. It works on the caller's arrays:
 * a toggle flips the caller's checked entry in place.
 */
public class HideCategoryListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String[] names;
    /**
     * Shared with the caller, not copied: a flip here is what the caller later reads as the
     * choice.
     */
    private final boolean[] checked;

    public HideCategoryListAdapter(Context context, String[] names, boolean[] checked) {
        inflater = LayoutInflater.from(context);
        this.names = names;
        this.checked = checked;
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

    /**
     * Flips the flag and calls notifyDataSetChanged so the visible box is redrawn from the array.
     * An index outside the arrays throws ArrayIndexOutOfBoundsException.
     */
    public void toggleChecked(int position) {
        checked[position] = !checked[position];
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, but its label and check state are set again below, so it
        // shows this position's state rather than the previous one's.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hide_category, parent, false);
        }
        CheckBox checkBox = convertView.findViewById(R.id.check_category);
        checkBox.setText(names[position]);
        checkBox.setChecked(checked[position]);
        return convertView;
    }
}
