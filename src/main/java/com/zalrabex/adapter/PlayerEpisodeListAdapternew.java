package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.R;
import com.zalrabex.activity.series.EpisodesInfoList;
import com.zalrabex.apps.MyApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Recycler adapter for episode models; it reports clicks and focus changes by position only.
 */
public class PlayerEpisodeListAdapternew extends RecyclerView.Adapter<PlayerEpisodeListAdapternew.MyviewHolder> {



    /**
     * Starts at 0, so the first row asks for focus until selectItem changes it.
     */
    private int selected_pos;
    int ep_num=0;
    LayoutInflater layoutInflater=null;


    onEpClicklistener listener;
    onEpselectlistener epselectlistener;

    Context context;
    ArrayList<EpisodesInfoList> episodesInfoLists;
    EpisodesInfoList episodesInfoList;

    public interface onEpClicklistener {

        void onEpisodeClick(int position);


    }
    public interface onEpselectlistener {

        void onEpisodeSelect(int position);


    }

    public PlayerEpisodeListAdapternew(Context context, ArrayList<EpisodesInfoList> episodesInfoLists, onEpClicklistener listener,
    onEpselectlistener  epselectlistener) {
        this.context = context;
        this.episodesInfoLists = episodesInfoLists;
        this.listener = listener;
        this.epselectlistener = epselectlistener;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.player_ep_item_new,parent,false);
        return new MyviewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, int position) {



        // A null or empty icon URL skips loading, so a recycled row keeps the image it showed
        // before.
        if (MyApp.series_model.getStream_icon() != null && !MyApp.series_model.getStream_icon().isEmpty()){
            Picasso.get().load(MyApp.series_model.getStream_icon()).error(R.drawable.cat_series).into(holder.ep_img);

        }
        holder.textView.setText(episodesInfoLists.get(position).getTitle());

        holder.item_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is captured at bind time, so it goes stale if items are inserted
                // without a full rebind.
                listener.onEpisodeClick(position);

            }
        });
        // Fires both when focus is gained and when it is lost, because the boolean is never
        // checked.
        holder.item_main.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                epselectlistener.onEpisodeSelect(position);

            }
        });


        // Only asks for focus; a row not marked by selected_pos keeps whatever focus it has.
        if (selected_pos == position)
        {
            holder.item_main.requestFocus();
        }

    }

    @Override
    public int getItemCount() {
        return episodesInfoLists.size();
    }


    /**
     * Rebinds every row, and the rebind moves focus onto the chosen row.
     */
    public void selectItem(int position) {
        selected_pos = position;
        notifyDataSetChanged();

    }

    public class MyviewHolder extends RecyclerView.ViewHolder{

        TextView textView;
        ImageView ep_img;
        RelativeLayout item_main;

        public MyviewHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            textView=itemView.findViewById(R.id.Ep_name);
            ep_img=itemView.findViewById(R.id.ep_img);
            item_main=itemView.findViewById(R.id.item_main);
        }
    }
}
