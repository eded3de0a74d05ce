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

/**
 * List adapter for a plain list of strings; it uses the same focus-to-bold styling as the category
 * lists.
 */
public class ResolutionAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private TextView title;
    private LinearLayout main_lay;
    private ImageView imageView;
    private List<CategoryModel> datas;
    private int status;
    private int selected_pos = -1;
    ArrayList<String> names;
    String type;

    public ResolutionAdapter(Context context,  ArrayList<String> names,String type) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        this.names = names;
        this.type=type;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
           convertView = inflater.inflate(R.layout.item_sublist, parent, false);
        }

        // The focus listener styles the view it is called for, since the title field is shared
        // and points to the row bound last.
        title = convertView.findViewById(R.id.categry_list_txt);
        String name =  names.get(position);
        title.setText(name);

        title.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                ((TextView) view).setTypeface(null, Typeface.BOLD);
            }
            else
            {

                ((TextView) view).setTypeface(null, Typeface.NORMAL);
            }
        });

        return convertView;
    }


    public int getStatus() {
        return status;
    }

    /**
     * Updates datas and status, but rows come from names, so what is displayed does not change.
     */
    public void setStatus(int status, List<CategoryModel> datas) {
        this.status = status;
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
