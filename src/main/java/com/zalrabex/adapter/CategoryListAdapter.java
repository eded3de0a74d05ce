/*
 * Feeds a list of categories into an AdapterView, one row per CategoryModel, inflating the larger
 * row layout when MyApp.Screen_resolution equals "Large screen". selectItem records one marked row
 * and redraws the list so only that row shows its marker image. setStatus replaces the backing
 * list together with a status value and redraws. Row views are reused through a ViewHolder kept in
 * each view's tag.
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
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.CategoryModel;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
     Context context;
    private List<CategoryModel> datas;
    /**
     * Index of the marked row; -1 means no row is marked, so every marker image stays hidden.
     */
    private int selected_pos = -1;
    private String selected_cat = "";
    private LayoutInflater inflater;

    public CategoryListAdapter(Context context, List<CategoryModel> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        datas = list;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }
    private int status;

    public int getStatus() {
        return status;
    }

    /**
     * The passed list replaces the adapter's list entirely, so later getCount and getView calls
     * read from it.
     */
    public void setStatus(int status,List<CategoryModel> datas) {
        this.status = status;
        this.datas=datas;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
   public static class ViewHolder {
       private TextView title;
       private ImageView imageView;
       private LinearLayout main_lay;
    }
    ViewHolder viewHolder = null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A fresh holder is kept only for a newly inflated row; for a recycled view it is replaced
        // by the one saved in the tag.
        viewHolder = new ViewHolder();




        if (convertView == null) {

            if (MyApp.Screen_resolution.equals("Large screen")) {
                convertView = inflater.inflate(R.layout.item_category_list_large, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.item_category_list, parent, false);

            }
            viewHolder.title = convertView.findViewById(R.id.categry_list_txt);
            viewHolder.main_lay=convertView.findViewById(R.id.main_lay);
            viewHolder.imageView = convertView.findViewById(R.id.current_cat);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String category = datas.get(position).getName();
        // Visibility is set on every branch because recycled rows keep the state from their
        // previous position.
        if (selected_pos == -1) {
            viewHolder.imageView.setVisibility(View.GONE);
        }
 else if (selected_pos==position){
            viewHolder.imageView.setVisibility(View.VISIBLE);

        }
        else{
            viewHolder.imageView.setVisibility(View.GONE);

        }
        // Names holding the "!@#%" separator show only the part after the first separator; a name
        // ending in the separator shows "" (split keeps the empty part after it).
        if (category.contains("!@#%")){
            String[] parts=category.split("!@#%", -1);
            category=parts[1];
        }
        viewHolder.title.setText(category);
        // Bold the title of the focused row only
        viewHolder.title.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                ((TextView) view).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) view).setTypeface(null, Typeface.NORMAL);
            }
        });
        return convertView;
    }

    /**
     * Marking is by position, not by item, so after the list changes the same index stays marked;
     * e.g. selectItem(2) shows the marker on the third row only.
     */
    public void selectItem(int position) {

        selected_pos = position;
        notifyDataSetChanged();



    }
}
