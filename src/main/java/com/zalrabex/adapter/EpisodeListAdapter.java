/*
 * Fills a ListView with episode rows showing a title and an image, with a playing marker on one
 * selected row. getView reuses a recycled row when given one. selectItem moves the marker by
 * storing the position and redrawing every row.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrabex.R;
import com.zalrabex.models.EpisodeModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EpisodeListAdapter extends BaseAdapter {
    private Context context;
    private List<EpisodeModel> datas;
    private LayoutInflater inflater;
    private TextView title;
    private ImageView image_episode;
    private Button playing;

    /**
     * -1 matches no position, so no row shows the playing marker until selectItem is called.
     */
    private int selected_pos=-1;

    public EpisodeListAdapter(Context context, List<EpisodeModel> dataList) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = dataList;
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
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = inflater.inflate(R.layout.item_episode_list, parent, false);
        }
        // The title, image and playing fields hold only the views of the most recently bound row.
        title = view.findViewById(R.id.txt_episode);
        title.setText(datas.get(position).getTitle());

        image_episode=view.findViewById(R.id.image_episode);

        // A null info model throws inside the try, and the catch then loads the default series
        // artwork.
        try {
            Picasso.get()
                    .load(datas.get(position).getEpisodeInfoModel().getMovie_image())
                    .placeholder(R.drawable.default_series)
                    .error(R.drawable.default_series)
                    .into(image_episode);
        }catch (Exception e){
            Picasso.get()
                    .load(R.drawable.default_series)
                    .into(image_episode);
        }
        playing=view.findViewById(R.id.playing);

        // Visibility is set in both branches, so a recycled row never keeps another row's marker.
        if (selected_pos==position){
            playing.setVisibility(View.VISIBLE);
        }else {
            playing.setVisibility(View.GONE);

        }

        return view;
    }

    /**
     * Redraws all rows so the old selected row hides its marker and the new one shows it.
     */
    public void selectItem(int pos){
        this.selected_pos=pos;
        notifyDataSetChanged();
    }
}
