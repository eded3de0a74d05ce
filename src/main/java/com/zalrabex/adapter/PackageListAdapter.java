/*
 * Binds the caller's string list to sublist rows, one text per entry, reusing recycled rows. The
 * list is read at each call, so changes to it appear after notifyDataSetChanged.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrabex.R;

import java.util.List;

/**
 * The entries of the options menu (PackageDlg), one text row each.
 */
public class PackageListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> datas;

    public PackageListAdapter(Context context, List<String> datas) {
        // Gets the inflater as a system service, the same one LayoutInflater.from returns.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sublist, parent, false);
        }
        // Looks up the view on every bind because no holder is kept; the text is reset so a
        // recycled row shows this entry.
        TextView title = convertView.findViewById(R.id.categry_list_txt);
        title.setText(datas.get(position));
        return convertView;
    }
}
