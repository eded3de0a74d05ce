/*
 * Binds movies into an AdapterView grid of poster cards sized from the screen width, marking
 * favourites and, when the watch-indicator preference is on, names found in savedPositions. Focus
 * and click both go to the shared Function3 callback with action 0 or 1, and every focus change
 * also reaches OnMovieItemselectedListner. selectfocus stores a position and redraws, so the row
 * bound at that position requests focus. insertData calls setLoaded to drop null rows, then
 * setChannels appends or replaces the data.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.MovieModel;
import com.zalrabex.models.RecentSeriesEp;
import com.zalrabex.utils.Utils;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * ListView/GridView adapter for movies. It shows a favourite star, and a watched marker when the
 * preference is "Yes" and the name appears in savedPositions.
 */
public class GridMovieAdapter extends BaseAdapter {
    private boolean loading = false;
    private OnLoadMoreListener onLoadMoreListener;
    OnMovieItemselectedListner onMovieItemselectedListner;
    Context context;
    SharedPreferenceHelper sharedPreferenceHelper;
    List<MovieModel> list;
    List<RecentSeriesEp> savedPositions;
    Function3<MovieModel, Integer, Integer, Unit> clickListenerFunction;
    /**
     * Card size in pixels, recomputed on every getView call.
     */
    private int selected_id = 0, width=0,height=0;
    /**
     * Position whose row requests focus when bound; it starts at 0, so the first row takes focus
     * on the first draw.
     */
    private int focus_request_pos = 0;


    public GridMovieAdapter(List<MovieModel> list, Context context, Function3<MovieModel, Integer, Integer, Unit> clickListenerFunction, List<RecentSeriesEp> savedPositions, OnMovieItemselectedListner onMovieItemselectedListner) {
        this.clickListenerFunction = clickListenerFunction;
        this.context = context;
        // Copied, so changes to the caller's list do not reach the adapter until setChannels
        // replaces it.
        this.list = new ArrayList<>(list);
        this. savedPositions=savedPositions;
        this. onMovieItemselectedListner=onMovieItemselectedListner;
        // Read on every getView call to decide whether watched markers are shown.
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
    }
    public List<MovieModel> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        ConstraintLayout main_lay;
        TextView movie_title;
        RoundedImageView movie_image;
        ImageView img_star,watch;
        // A recycled row is reused; otherwise a new one is inflated.
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_vod, parent, false);
        }
        main_lay = itemView.findViewById(R.id.lay_main);
        movie_title = itemView.findViewById(R.id.movie_name);
        movie_image = itemView.findViewById(R.id.movie_image);
        img_star = itemView.findViewById(R.id.image_fav);
        watch = itemView.findViewById(R.id.watch_img);
        // Any exception while binding is logged, and the row is returned as far as it was bound,
        // so one bad item does not stop getView from returning.
        try {
            MovieModel movieModel = list.get(position);

            // A null or empty icon loads the default background through Picasso instead of Glide.
            if (movieModel.getStream_icon() != null && !movieModel.getStream_icon().equals("")) {
                Glide.with(context)
                        .load(movieModel.getStream_icon())
                        .placeholder(R.drawable.default_bg)
                        .error(R.drawable.default_bg)
                        .into(movie_image);
            } else {
                Picasso.get()
                        .load(R.drawable.default_bg)
                        .into(movie_image);
            }

            // Both branches set visibility, so a recycled row never shows another movie's star.
            if (movieModel.isIs_favorite()) {
                img_star.setVisibility(View.VISIBLE);
            } else {
                img_star.setVisibility(View.GONE);
            }
            // The watched marker is hidden first, so a recycled view keeps no stale marker when
            // the indicator is off or savedPositions is empty.
            watch.setVisibility(View.GONE);
            // The preference must equal "Yes" exactly; names are matched exactly, and the loop
            // stops at the first saved entry with the same name.
            if(sharedPreferenceHelper.getwatch_indicator().equals("Yes")){
                for (int j = 0; j < savedPositions.size(); j++) {
                    if (savedPositions.get(j).getName().equals(movieModel.getName())) {
                        watch.setVisibility(View.VISIBLE);
                        break;
                    }else {
                        watch.setVisibility(View.GONE);
                    }
                }
            }
            movie_title.setText(movieModel.getName());

            itemView.setLongClickable(true);
            itemView.setOnFocusChangeListener((view, hasFocus) -> {
                // Called on both gain and loss of focus, before hasFocus is checked.
                onMovieItemselectedListner.OnItemselected(movieModel,position);
                if (hasFocus) {
                    selected_id =position;
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                    // Focus reports action 0; the click listener below reports action 1.
                    clickListenerFunction.invoke(movieModel, position, 0);
                    movie_title.setTextColor(Color.parseColor("#333333"));
                    // The focused title gets dark text on a rounded drawable, and losing focus
                    // restores white text on a transparent one.
                    movie_title.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_color_round));
                } else {
                    view.setScaleX(0.95f);
                    view.setScaleY(0.95f);
                    movie_title.setTextColor(Color.parseColor("#ffffff"));
                    movie_title.setBackground(ContextCompat.getDrawable(context, R.drawable.tranparent_color_round));
                }
            });

            // Five cards across 70% of the width less 70 dp; e.g. width 1280 and a 105 px margin
            // give (896 - 105) / 5 = 158 by integer division, and height (int)(158 * 1.35) = 213.
            width =( (MyApp.SCREEN_WIDTH*7/10)- Utils.dp2px(context,70))/5;
            height = (int) (width*1.35);
            // Params can be null when the row has none yet, so a new ViewGroup.LayoutParams is
            // built with the computed size.
            ViewGroup.LayoutParams params = main_lay.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
            } else {
                params = new ViewGroup.LayoutParams(width, height);
            }

            // Set the size
            main_lay.setLayoutParams(params);

            itemView.setOnClickListener(view -> clickListenerFunction.invoke(movieModel, position, 1));

            // Each redraw moves focus to the row at focus_request_pos, which selectfocus sets.
            if (position == focus_request_pos) {
                Log.e("TAG", "onBindViewHolder: selected --- " + " " + focus_request_pos);
                itemView.requestFocus();
            }
        }catch (Exception e){
            Log.e("TAG", "onBindViewHolder: adapter exception "+e.getMessage() );
        }
        return itemView;
    }

    /**
     * Stores the position and redraws all rows, so that row asks for focus when it is bound.
     */
    public void selectfocus(int position){
        Log.e("TAG", "onBindViewHolder: selectfocus ##### " + " " + focus_request_pos);
        focus_request_pos=position;
        notifyDataSetChanged();
    }
    /**
     * Clears loading and removes null rows from the list, redrawing after each removal.
     */
    public void setLoaded() {
        loading = false;
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Null rows are dropped first, so appended items follow the real data; with append false,
     * items replace everything.
     */
    public void insertData(List<MovieModel> items,boolean append) {
        setLoaded();
        setChannels(items,append);
        notifyDataSetChanged();
    }

    /**
     * When append is true the items are appended. When it is false the caller's list replaces
     * the data by reference.
     */
    private void setChannels(List<MovieModel> items, boolean append) {
        if (append){
            list.addAll(items);
        } else {
            // The adapter now shares the caller's list, so the caller's later changes show up
            // after the next notifyDataSetChanged.
            list = items;
        }
        notifyDataSetChanged();
    }
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }
    /**
     * Told of every focus change on a movie row, gained or lost, with the row's position.
     */
    public interface OnMovieItemselectedListner{
        void OnItemselected(MovieModel movieModel, int position);
    }
}
