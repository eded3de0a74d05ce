package com.zalrabex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrabex.R;
import com.zalrabex.apps.Constants;
import com.zalrabex.models.EPGEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for EPG programmes that shows each title with its offset start time.
 */
public class ProgramsAdapter extends BaseAdapter {
    private int selected_pos;

    private List<EPGEvent> epgModels=new ArrayList<>();
    private LayoutInflater inflater;
    Context context;

    public ProgramsAdapter(Context context, List<EPGEvent> epgModels) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.epgModels = epgModels;

    }


    /**
     * Replaces the list by reference and redraws all rows.
     */
    @SuppressLint("SimpleDateFormat")
    public void setEpgModels(List<EPGEvent> epgModels) {
        this.epgModels = epgModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return epgModels.size();
    }

    @Override
    public Object getItem(int position) {
        return epgModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.livetv_program_item_catchup, parent, false);
        }
        // The views are looked up again on every bind and kept in shared fields, so they always
        // point at the row bound last.
        name = convertView.findViewById(R.id.name);

        time = convertView.findViewById(R.id.time);
      EPGEvent event= epgModels.get(position);
        name.setText(event.getTitle());

        // The start time is formatted by Constants.formatTime with its flag set to true.
        time.setText(Constants.formatTime(true, event.getStartTime()));

        return convertView;
    }
    TextView name,time;



    public void selectItem(int position) {
        selected_pos = position;
        notifyDataSetChanged();

    }
}
