/*
 * Backs a settings menu list in which each row shows one string from the supplied list and an icon
 * chosen only by the row's index. Rows are reused through convertView, and the item id is simply
 * the position.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrabex.R;

import java.util.List;

public class SettingListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<String> datas;

    public SettingListAdapter(Context context, List<String> datas) {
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
        View vi = convertView;
        // A new row is inflated only when none is passed in for reuse; the text and icon below are
        // set again on every call.
        if (vi == null) {
            vi = inflater.inflate(R.layout.item_setting_list, parent, false);
        }
        TextView listItem = vi.findViewById(R.id.setting_item);
        listItem.setText(datas.get(position));

        ImageView im = vi.findViewById(R.id.setting_image);
        // Icons follow a fixed row order: 0 key, 1 to 3 the same hiding icon, 4 account, 5 theme,
        // 6 sort and 7 language. The labels list must use the same order. Rows from index 8 on set
        // no icon, so a reused view keeps the one it last had.
        switch (position) {
            case 0:
                im.setBackgroundResource(R.drawable.icon_key);
                break;
            case 1:
            case 2:
            case 3:
                im.setBackgroundResource(R.drawable.icon_hiding);
                break;
            case 4:
                im.setBackgroundResource(R.drawable.account);
                break;
            case 5:
                im.setBackgroundResource(R.drawable.change_theme);
                break;
            case 6:
                im.setBackgroundResource(R.drawable.icon_sort);
                break;
            case 7:
                im.setBackgroundResource(R.drawable.change_languange);
                break;
        }
        return vi;
    }
}
