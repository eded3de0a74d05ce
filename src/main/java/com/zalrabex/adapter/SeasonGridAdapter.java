/*
 * Shows seasons as a grid of poster cells in a RecyclerView and reports focus and clicks through
 * one callback. The constructor copies the given list and, when the RecyclerView already has a
 * GridLayoutManager, adds a scroll listener that asks for further pages of 50. A caller shows
 * progress with setLoading, which appends a null cell, and delivers a page with insertData, which
 * first drops those null cells through setLoaded. The loading flag is shared by the scroll
 * listener and these methods, and it keeps a second page request from starting while one is
 * pending.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.SeasonModel;
import com.zalrabex.utils.Utils;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeasonGridAdapter extends RecyclerView.Adapter<SeasonGridAdapter.MovieListViewHolder> {
    private OnLoadMoreListener onLoadMoreListener;
    List<SeasonModel> list;
    Context context;
    /**
     * Set when a page request or a null placeholder is pending and cleared by setLoaded; while it
     * is true the scroll listener asks for no page.
     */
    private boolean loading = false;
    /**
     * Adapter position of the last focused cell; binding that position again calls requestFocus,
     * so focus returns to it after a rebind. It starts at 0, so the first cell takes focus when it
     * is bound.
     */
    private int selected_id = 0;
    /**
     * Recomputed on every bind from the screen width, so all cells get the same size.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Receives the season, its adapter position and an action code: 0 when the cell gains focus, 1
     * when it is clicked.
     */
    Function3<SeasonModel, Integer, Integer, Unit> clickListenerFunction;


    public SeasonGridAdapter(List<SeasonModel> list, Context context, RecyclerView recyclerView, Function3<SeasonModel, Integer, Integer, Unit> clickListenerFunction) {
        this.clickListenerFunction = clickListenerFunction;
        this.context = context;
        // A copy, so later appends and placeholders do not change the caller's list.
        this.list = new ArrayList<>(list);
        // Paging works only if the layout manager was set on the RecyclerView before this adapter
        // is built; otherwise no scroll listener is added.
        lastItemViewDetector(recyclerView);


    }

    public List<SeasonModel> getList() {
        return list;
    }

    @NonNull
    @Override
    public MovieListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MovieListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MovieListViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final SeasonModel season = list.get(position);
        // The null loading placeholder of setLoading has nothing to show.
        if (season == null)
            return;
        holder.movie_image.setScaleType(ImageView.ScaleType.FIT_XY);

        // A null or empty icon URL gets the bundled default image, and a URL that fails to load
        // shows the same image through Glide's error drawable.
        if (season.getIcon() != null && !season.getIcon().equals("")) {

            Glide.with(context).load(season.getIcon()).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(holder.movie_image);
        } else {
            Picasso.get().load(R.drawable.default_series).into(holder.movie_image);

        }
        holder.movie_title.setText(season.getName());

        holder.itemView.setLongClickable(true);
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Stores the position captured when this cell was bound; onBindViewHolder compares
                // it to decide whether to request focus.
                selected_id = position;
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);


                clickListenerFunction.invoke(season, position, 0);

                holder.movie_title.setTextColor(Color.parseColor("#333333"));

            } else {
                holder.itemView.setScaleX(0.95f);
                holder.itemView.setScaleY(0.95f);

                holder.movie_title.setTextColor(Color.parseColor("#ffffff"));


            }
        });


        int gap = Utils.dp2px(context, 70);


        // Five cells share 70% of the screen width minus the gap, and integer division drops
        // remainders; e.g. with SCREEN_WIDTH 1920 and a gap of 140 px, (1344 - 140) / 5 = 240 px
        // wide and (int)(240 * 1.35) = 324 px high.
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
        // Uses the same callback as focus, with action code 1.
        holder.itemView.setOnClickListener(v -> clickListenerFunction.invoke(season, position, 1));

        if (position == selected_id) {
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
        private ImageView img_star;


        MovieListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.lay_main);
            movie_title = itemView.findViewById(R.id.movie_name);
            movie_image = itemView.findViewById(R.id.movie_image);
            img_star = itemView.findViewById(R.id.image_fav);


        }
    }

    public void setLoaded() {
        loading = false;
        // getItemCount is read again on each pass, so the bound shrinks as null cells are removed.
        for (int i = 0; i < getItemCount(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Appends a null placeholder only to a non-empty list; onBindViewHolder leaves its cell as it
     * is.
     */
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

    private void setChannels(List<SeasonModel> items, boolean append) {
        if (append) {
            list.addAll(items);
            notifyDataSetChanged();
        } else {
            // Without append the adapter keeps the given list object itself, so later appends and
            // placeholders also change that list.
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

    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    layoutManager.findLastVisibleItemPosition();
                    // findFirstVisibleItemPosition gives -1 when nothing is laid out, so an empty
                    // grid sums to -1 and asks for no page.
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    // Ask for the next page of 50 once the end of a full page is visible
                    if (!loading && getItemCount() % 50 == 0) {
                        if (((visibleItemCount + firstVisibleItem) >= getItemCount()) && onLoadMoreListener != null) {

                            loading = true;
                            // E.g. with 100 items, first visible 85 and 15 children, 85 + 15 >=
                            // 100, so page 100 / 50 = 2 is requested. A pending null placeholder
                            // makes the count 101, which is not a multiple of 50 and also stops
                            // requests.
                            int page = getItemCount() / 50;
                            onLoadMoreListener.onLoadMore(page);
                        }
                    }
                }
            });

        }

    }

    /**
     * Placeholders are removed first so that positionStart is the real item count before the new
     * items are added. A later page (isStart false) is appended; a start page replaces the data.
     */
    public void insertData(List<SeasonModel> items, boolean isStart) {
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = items.size();
        setChannels(items, !isStart);
        notifyItemRangeInserted(positionStart, itemCount);
    }

}
