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

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Recycler adapter listing episodes by name; it reports clicks and focus changes back with the
 * whole list and the position.
 */
public class PlayerEpisodeListAdapterStalker extends RecyclerView.Adapter<PlayerEpisodeListAdapterStalker.MyviewHolder> {

    public PlayerEpisodeListAdapterStalker(Context context, List<String> episodeNumbers, onEpClicklistenerStalker listener,
                                           onEpselectlistenerStalker epselectlistener) {
        this.context = context;
        this.episodeNumbers = episodeNumbers;
        this.listener = listener;
        this.epselectlistener = epselectlistener;
    }

    /**
     * Starts at 0, so the first row asks for focus until selectItem changes it.
     */
    private int selected_pos;
    Context context;
    List<String> episodeNumbers;

    int ep_num=0;
    onEpClicklistenerStalker listener;
    onEpselectlistenerStalker epselectlistener;

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.player_ep_item_new,parent,false);
        return new MyviewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, int position) {


        // A list entry "3" shows as "Episode - 3".
        holder.textView.setText("Episode - "+ episodeNumbers.get(position).toString());

        holder.item_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onEpisodeClickstalker(episodeNumbers,position);

            }
        });
        // Fires both when focus is gained and when it is lost, because the boolean is never
        // checked.
        holder.item_main.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                epselectlistener.onEpisodeSelectstalker(episodeNumbers, position);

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
        return episodeNumbers.size();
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
    public interface onEpClicklistenerStalker {

        void onEpisodeClickstalker(List<String> episodeNumbers, int position);


    }
    public interface onEpselectlistenerStalker {

        void onEpisodeSelectstalker(List<String> episodeNumbers, int position);


    }
}
