/*
 * Shows series in a RecyclerView, as a grid of poster cells or as a text list when MyApp.gridview
 * is false, with favourite and watched marks. MyApp.gridview is read again at each step: when
 * choosing the item layout, looking up and loading the poster, sizing the cell and picking focus
 * backgrounds. Focus changes go to the item-selected listener and, on focus gain, to the click
 * callback with code 0; clicks send code 1, and long presses go to the long-click listener. A
 * scroll listener requests pages of 50, setLoading appends a null cell, and insertData removes it
 * before adding the page.
 */
package com.zalrabex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.RecentSeriesEp;
import com.zalrabex.models.SeriesModel;
import com.zalrabex.utils.Utils;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeriesGridAdapter extends RecyclerView.Adapter<SeriesGridAdapter.MovieListViewHolder> {
    private OnLoadMoreListener onLoadMoreListener;
    List<SeriesModel> list;
    Context context;
    /**
     * Compared by name during binding to set each series' favourite flag and star; the constructor
     * replaces this default with the caller's list object.
     */
    public List<SeriesModel> fav_seriesList = new ArrayList<>();
    /**
     * Recent episodes; an entry whose name equals a series name gives that cell the watched mark.
     */
    public List<RecentSeriesEp> savedPositions;
    private boolean loading = false;
    /**
     * Position of the last focused cell; rebinding that position requests focus.
     */
    private int selected_id = 0;
    /**
     * Position set by selectfocus; its cell also requests focus when bound, after the selected_id
     * check.
     */
    private int selected_id2 = 0;

    SharedPreferenceHelper sharedPreferenceHelper;

    private int width = 0;
    private int height = 0;
    /**
     * Receives the series, its adapter position and 0 on focus gain or 1 on click.
     */
    Function3<SeriesModel, Integer, Integer, Unit> clickListenerFunction;
    OnSeriesItemselectedListner itemSelectedListener;
    OnSeriesItemLongClickListner itemLongClickListener;


    public SeriesGridAdapter(List<SeriesModel> list, Context context, RecyclerView recyclerView, Function3<SeriesModel, Integer, Integer, Unit> clickListenerFunction, List<SeriesModel> favSeriesList, List<RecentSeriesEp> savedPositions, OnSeriesItemselectedListner itemSelectedListener, OnSeriesItemLongClickListner itemLongClickListener) {
        this.clickListenerFunction = clickListenerFunction;
        this.context = context;
        // A copy, so appends and placeholders do not touch the caller's list.
        this.list = new ArrayList<>(list);

        fav_seriesList = favSeriesList;

        // Adds the paging listener only if the RecyclerView already has a GridLayoutManager.
        lastItemViewDetector(recyclerView);

        this.savedPositions = savedPositions;
        this.itemSelectedListener = itemSelectedListener;
        this.itemLongClickListener = itemLongClickListener;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);

    }

    public List<SeriesModel> getList() {
        return list;
    }

    @NonNull
    @Override
    public MovieListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // item_vod carries the poster; item_vod_new is used when the grid is off, and its poster
        // view is never looked up.
        if (MyApp.gridview) {

            return new MovieListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false));
        } else {

            return new MovieListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_new, parent, false));
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull MovieListViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final SeriesModel series = list.get(position);
        // The null loading placeholder of setLoading has nothing to show.
        if (series == null)
            return;
        // Only grid cells have movie_image looked up, so only they load a poster.
        if (MyApp.gridview) {
            if (series.getStream_icon() != null && !series.getStream_icon().equals("")) {

                Glide.with(context).load(series.getStream_icon()).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(holder.movie_image);
            } else {
                Picasso.get().load(R.drawable.default_series).into(holder.movie_image);

            }
        }
        // The flag is reset to false until a name match, also with an empty favourites list.
        series.setIs_favorite(false);
        // The loop stops at the first name match; e.g. with favourites "A" then "B", a series
        // named "B" is false after "A" and true after "B". The flag is written on the model object
        // itself.
        for (int i = 0; i < fav_seriesList.size(); i++) {
            if (series.getName().equals(fav_seriesList.get(i).getName())) {

                series.setIs_favorite(true);
                break;
            } else {
                series.setIs_favorite(false);
            }
        }
        if (series.isIs_favorite()) {
            holder.img_star.setVisibility(View.VISIBLE);
        } else {
            holder.img_star.setVisibility(View.GONE);
        }

        // Marks change only when the preference is "Yes". The first name match shows the mark and
        // stops the loop, each mismatch before it hides the mark, and an empty savedPositions list
        // leaves the mark as it is.
        if (sharedPreferenceHelper.getwatch_indicator().equals("Yes")) {
            for (int i = 0; i < savedPositions.size(); i++) {
                if (savedPositions.get(i).getName().equals(series.getName())) {
                    holder.img_watch.setVisibility(View.VISIBLE);
                    break;
                } else {
                    holder.img_watch.setVisibility(View.GONE);
                }

            }
        }

        holder.movie_title.setText(series.getName());

        holder.itemView.setLongClickable(true);
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            // Called both on gaining and on losing focus, before the focus-specific styling.
            itemSelectedListener.OnItemselected(series, position);
            if (hasFocus) {
                selected_id = position;
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);

                // Uses the same callback as clicks, told apart by code 0.
                clickListenerFunction.invoke(series, position, 0);

                holder.movie_title.setTextColor(Color.parseColor("#333333"));
                if (MyApp.gridview) {
                    holder.movie_title.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_color_round));

                } else {
                    holder.movie_title.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_color_round_no_gridview));

                }

            } else {
                holder.itemView.setScaleX(0.95f);
                holder.itemView.setScaleY(0.95f);

                holder.movie_title.setTextColor(Color.parseColor("#ffffff"));
                if (MyApp.gridview) {

                    holder.movie_title.setBackground(ContextCompat.getDrawable(context, R.drawable.tranparent_color_round));
                } else {
                    holder.movie_title.setBackground(ContextCompat.getDrawable(context, R.drawable.tranparent_color_round_no_gridview));

                }
            }
        });
        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                itemLongClickListener.OnItemLongClick(series, position);

                return true;
            }
        });
        if (MyApp.gridview) {

            // Grid cells fit five per 70% of the screen width minus a gap; e.g. SCREEN_WIDTH 1280
            // and a 140 px gap give (896 - 140) / 5 = 151 px wide and (int)(151 * 1.35) = 203 px
            // high. List cells keep their layout size.
            int gap = Utils.dp2px(context, 70);

            width = ((MyApp.SCREEN_WIDTH * 7 / 10) - gap) / 5;
            height = (int) (width * 1.35);

            ViewGroup.LayoutParams layoutParams = holder.main_lay.getLayoutParams();

            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
            } else {
                layoutParams = new ViewGroup.LayoutParams(width, height);
            }
            holder.main_lay.setLayoutParams(layoutParams);
        }
        // position is the one captured when this cell was bound.
        holder.itemView.setOnClickListener(v -> clickListenerFunction.invoke(series, position, 1));
        if (position == selected_id) {
            holder.itemView.requestFocus();
        }
        // Either stored position can pull focus; selected_id is checked first.
        if (position == selected_id2) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class MovieListViewHolder extends RecyclerView.ViewHolder {
        private TextView movie_title;
        private RoundedImageView movie_image;
        private ConstraintLayout main_lay;
        private ImageView img_star, img_watch;


        MovieListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.lay_main);
            movie_title = itemView.findViewById(R.id.movie_name);
            // movie_image stays null in list mode, and onBindViewHolder loads posters only in grid
            // mode.
            if (MyApp.gridview) {

                movie_image = itemView.findViewById(R.id.movie_image);
            }
            img_star = itemView.findViewById(R.id.image_fav);
            img_watch = itemView.findViewById(R.id.watch_img);


        }
    }

    public void setLoaded() {
        loading = false;
        // getItemCount is read again on each pass, so the bound shrinks with each removal.
        for (int i = 0; i < getItemCount(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setLoading() {
        if (getItemCount() != 0) {
            list.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }


    public void resetListData() {
        list = new ArrayList<>();
        notifyDataSetChanged();

    }

    /**
     * Stores the position to focus and rebinds every cell, so the matching one requests focus.
     */
    public void selectfocus(int pos) {
        selected_id2 = pos;
        notifyDataSetChanged();
    }

    private void setChannels(List<SeriesModel> items, boolean append) {
        if (append) {
            list.addAll(items);
            notifyDataSetChanged();
        } else {
            // Keeps the given list object itself, so later appends and placeholders change that
            // list too.
            list = items;
            notifyDataSetChanged();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;

    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    public interface OnSeriesItemselectedListner {
        void OnItemselected(SeriesModel seriesModel, int pos);
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    layoutManager.findLastVisibleItemPosition();
                    // Gives -1 when nothing is laid out, so an empty grid never requests a page.
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();

                    // Ask for the next page of 50 once the end of a full page is visible
                    if (!loading && getItemCount() % 50 == 0) {
                        if (((visibleItemCount + firstVisibleItem) >= getItemCount()) && onLoadMoreListener != null) {

                            loading = true;
                            // E.g. 50 items with first visible 40 and 10 children: 40 + 10 >= 50,
                            // so page 1 is requested. A null placeholder makes the count 51, which
                            // is not a multiple of 50 and stops further requests.
                            int page = getItemCount() / 50;
                            onLoadMoreListener.onLoadMore(page);
                        }
                    }
                }
            });

        }

    }

    /**
     * Placeholders are removed before positionStart is read so it is the real item count. A later
     * page (isStart false) is appended; a start page replaces the data.
     */
    public void insertData(List<SeriesModel> items, boolean isStart) {
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = items.size();
        setChannels(items, !isStart);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public interface OnSeriesItemLongClickListner {
        void OnItemLongClick(SeriesModel seriesModel, int pos);
    }

}
