/*
 * Supplies the rows of a subtitle track picker. Each row shows the track's label, or falls back to
 * the language entry at the same index when the label is null or empty. Row views are reused
 * through a ViewHolder stored as the view's tag, and getItem returns the raw label string.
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

public class SubTitlesAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;

    private List<String> lang_list;

    private List<String> labelList;

    public SubTitlesAdapter(Context context, List<String> labels, List<String> lang_list) {
        // A null label list becomes an empty list, which gives a count of 0 rather than a failure
        // in getCount.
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
            // For example, labels [null, "Forced"] with languages ["de", "en"] show "de" and
            // "Forced". lang_list therefore needs an entry at every index whose label is null or
            // empty.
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
            // Exceptions from building the row are printed and not rethrown, and the view is
            // returned as it stands at that point.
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
