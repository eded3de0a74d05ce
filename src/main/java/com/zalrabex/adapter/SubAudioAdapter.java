/*
 * Supplies the rows of an audio track picker. Each row shows the track's label, or the language
 * entry at the same index when the label is null or empty. Views are reused through a ViewHolder
 * kept in the view's tag, and getItem returns the raw label, which may be null or empty.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrabex.R;

import java.util.ArrayList;
import java.util.List;

public class SubAudioAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;

    private List<String> lang_list;

    private List<String> labelList;

    public SubAudioAdapter(Context context, List<String> labels, List<String> lang_list) {
        // A null label list is replaced by an empty one, so getCount returns 0 and no rows are
        // shown.
        if (labels != null) {
            this.labelList = labels;
        } else {
            this.labelList = new ArrayList<>();
        }
        this.context = context;
        this.lang_list = lang_list;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return labelList.size();
    }

    @Override
    public String getItem(int position) {
        return labelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        try {
            if (view == null) {
                view = View.inflate(context, R.layout.item_sublist, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Log.e("TAG", "getView: list of audio " + labelList.get(position));
            // Fallback example: labels ["Main", ""] with languages ["en", "fr"] show "Main" and
            // "fr". lang_list must have an entry at every index whose label is null or empty.
            if (labelList.get(position) != null) {
                if (labelList.get(position).isEmpty()) {
                    holder.textView.setText(lang_list.get(position));

                } else {
                    holder.textView.setText(labelList.get(position));
                }
            } else {
                holder.textView.setText(lang_list.get(position));
            }

        } catch (Exception e) {
            // Any exception raised while building the row is printed and swallowed, and the view
            // is returned in whatever state it reached.
            System.out.println("123 Adpater Error " + e.getMessage());
        }

        return view;
    }

    static class ViewHolder {
        private final TextView textView;

        public ViewHolder(View view) {
            textView = view.findViewById(R.id.categry_list_txt);
        }

    }
}
