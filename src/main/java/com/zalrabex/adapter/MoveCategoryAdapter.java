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

import java.util.List;

/**
 * List adapter for category names in the move dialog; the row marked by selectItem shows a check
 * icon, and every other row hides it.
 */
public class MoveCategoryAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private List<CategoryModel> datas;
    private int status;
    /**
     * -1 means that no row is marked, so every row hides its icon.
     */
    private int selected_pos = -1;
    private int select = 0;

    public MoveCategoryAdapter(Context context, List<CategoryModel> datas) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    /**
     * Only refreshes the list when the position really changes, which avoids redundant redraws.
     */
    public void changeSelected(int position) {
        if (position != select) {
            select = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row overwrites this fresh holder with its tagged one, so only new rows use
        // the instance made here.
        viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.move_category_item, parent, false);

            viewHolder.title = convertView.findViewById(R.id.categry_list_txt);
            viewHolder.main_lay = convertView.findViewById(R.id.main_lay);
            viewHolder.imageView = convertView.findViewById(R.id.current_cat);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind because recycled rows keep the icon state of whatever
        // row used them before.
        if (selected_pos == -1) {
            viewHolder.imageView.setVisibility(View.GONE);
        } else {
            if (selected_pos == position)
                viewHolder.imageView.setVisibility(View.VISIBLE);
            else
                viewHolder.imageView.setVisibility(View.GONE);

        }

        CategoryModel item = datas.get(position);

        // names may carry a prefix separated by "!@#%"; show the part after it
        String name = item.getName();
        // For "a!@#%b" the text shown is "b"; a name that ends in the separator shows "" (split
        // keeps the empty part after it).
        if (name.contains("!@#%")) {
            name = name.split("!@#%", -1)[1];
        }
        viewHolder.title.setText(name);
        // The listener styles the view whose focus changed, the title of this row.
        viewHolder.title.setOnFocusChangeListener((view, b) -> {
            if (b) {
                ((TextView) view).setTypeface(null, Typeface.BOLD);
            }
            else
            {
                ((TextView) view).setTypeface(null, Typeface.NORMAL);
            }
        });


        return convertView;
    }

    public void selectItem(int position) {
        selected_pos = position;
        notifyDataSetChanged();

    }


    public int getStatus() {
        return status;
    }

    /**
     * Replaces the backing list as well as the status, then redraws all rows.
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


    public static class ViewHolder {
        private TextView title;
        private LinearLayout main_lay;
        private ImageView imageView;
    }

    ViewHolder viewHolder = null;
}
