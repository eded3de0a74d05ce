/*
 * Feeds a plain text list in which each row shows one string from names and turns bold while it
 * has focus. Rows are reused through convertView, and the focus listener is set again on each
 * call, replacing the previous one on that view. setStatus stores a status code and a category
 * list and asks the list to redraw; getStatus returns the stored code.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrabex.R;
import com.zalrabex.models.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public class SublistAdapter extends BaseAdapter {
    private TextView title;
    Context context;
    ArrayList<String> names;
    private LayoutInflater inflater;
    private int selected_pos = -1;
    private ImageView im;
    private LinearLayout main_lay;
    private List<CategoryModel> datas;
    private int status;
    String type;

    public SublistAdapter(Context context, ArrayList<String> names, String type) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.names = names;
        this.type = type;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {


            // The row is inflated against the parent for layout parameters but not attached,
            // because the ListView adds it itself.
            vi = inflater.inflate(R.layout.item_sublist, parent, false);

        }
        // title is a field that is overwritten on every getView call, so the focus lambda restyles
        // the view whose focus changed, not the field.
        title = vi.findViewById(R.id.categry_list_txt); // title
        String name = names.get(position);
        title.setText(name);
        // Styling goes through v, the view whose focus changed, so a reused row turns bold or
        // normal independently of the other rows.
        title.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ((TextView) v).setTypeface(null, Typeface.BOLD);

            } else {
                ((TextView) v).setTypeface(null, Typeface.NORMAL);
            }
        });


        return vi;
    }


    public int getStatus() {
        return status;
    }

    /**
     * notifyDataSetChanged makes the attached list call getView again for its visible rows.
     */
    public void setStatus(int status, List<CategoryModel> datas) {
        this.status = status;
        this.datas = datas;
        notifyDataSetChanged();
    }


}
