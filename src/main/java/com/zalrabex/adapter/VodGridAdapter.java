/*
 * Feeds a list of MovieModel items into a RecyclerView, inflating item_vod with a poster when
 * MyApp.gridview is on and item_vod_new without one otherwise. Binding sets the title, favourite
 * star and watched mark, and wires focus, click and long-click to the callbacks given in the
 * constructor. Paging runs through the loading flag: the scroll listener asks for the next page of
 * 50, setLoading appends a null placeholder row, and insertData strips placeholders through
 * setLoaded before adding the new page. selectfocus picks which position takes focus on its next
 * bind.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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
import com.zalrabex.models.MovieModel;
import com.zalrabex.models.RecentSeriesEp;
import com.zalrabex.utils.Utils;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class VodGridAdapter extends RecyclerView.Adapter<VodGridAdapter.MovieListViewHolder> {

    /**
     * May end with a null placeholder while a page is loading; replaced outright by resetListData
     * or setChannels with append false.
     */
    List<MovieModel> list;
    /**
     * Matched against each item by name to decide the watched mark.
     */
    public List<RecentSeriesEp> savedPositions;
    OnMovieItemselectedListner onMovieItemselectedListner;
    OnMovieItemLongClickListner onMovieItemLongClickListner;
    Context context;
    Function3<MovieModel, Integer, Integer, Unit> clickListenerFunction;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set by setLoading and by the scroll listener before it calls onLoadMore; cleared only by
     * setLoaded, so no second page is requested until data arrives.
     */
    private boolean loading = false;
    private int selected_id = 0;
    private int width = 0, height = 0;
    /**
     * Starts at 0, so the first item takes focus when it is bound.
     */
    private int focus_request_pos = 0;
    SharedPreferenceHelper sharedPreferenceHelper;

    public VodGridAdapter(List<MovieModel> list, Context context, RecyclerView recyclerView, Function3<MovieModel, Integer, Integer, Unit> clickListener, List<RecentSeriesEp> savedPositions, OnMovieItemselectedListner onMovieItemselectedListner, OnMovieItemLongClickListner onMovieItemLongClickListner) {
        this.clickListenerFunction = clickListener;
        this.context = context;
        // Copies the list so later changes to the caller's list do not reach the adapter.
        // setChannels with append false replaces this copy with the caller's list itself.
        this.list = new ArrayList<>(list);
        // Registers the scroll listener only if the RecyclerView already has its
        // GridLayoutManager, so the manager must be set before this adapter is built.
        lastItemViewDetector(recyclerView);
        this.savedPositions = savedPositions;
        this.onMovieItemselectedListner = onMovieItemselectedListner;
        this.onMovieItemLongClickListner = onMovieItemLongClickListner;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
    }

    public List<MovieModel> getList() {
        return list;
    }

    @NonNull
    @Override
    public VodGridAdapter.MovieListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder constructor reads the same flag to decide whether to look up the poster view,
        // so both must agree.
        if (MyApp.gridview) {
            return new MovieListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false));
        } else {
            return new MovieListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_new, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MovieListViewHolder holder, int position) {
        try {

            // A null placeholder makes the first getter call throw; the catch at the end logs it
            // and the row stays as last bound.
            MovieModel vodVo = list.get(position);
            if (MyApp.gridview) {
                // A null or empty icon URL shows default_bg directly instead of a network load.
                if (vodVo.getStream_icon() != null && !vodVo.getStream_icon().equals("")) {
                    Glide.with(context)
                            .load(vodVo.getStream_icon())
                            .placeholder(R.drawable.default_bg)
                            .error(R.drawable.default_bg).into(holder.movie_image);
                } else {
                    Picasso.get().load(R.drawable.default_bg).into(holder.movie_image);
                }
            }

            if (vodVo.isIs_favorite()) {
                holder.img_star.setVisibility(View.VISIBLE);
            } else {
                holder.img_star.setVisibility(View.GONE);
            }
            // img_watch is only touched when the indicator setting is "Yes". When savedPositions
            // is empty the loop never runs, so a recycled view keeps its previous visibility.
            if (sharedPreferenceHelper.getwatch_indicator().equals("Yes")) {
                // Each non-matching entry hides the mark until a name match shows it and stops the
                // loop.
                for (int i = 0; i < savedPositions.size(); i++) {

                    if (savedPositions.get(i).getName().equals(vodVo.getName())) {
                        holder.img_watch.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.img_watch.setVisibility(View.GONE);
                    }
                }

            }
            holder.movie_title.setText(vodVo.getName());
            holder.itemView.setLongClickable(true);
            // Fires OnItemselected on both focus gain and loss; only a gain records selected_id
            // and reports the item to the click function.
            holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
                onMovieItemselectedListner.OnItemselected(vodVo, position);

                if (hasFocus) {
                    selected_id = position;
                    holder.itemView.setScaleX(1.0f);
                    holder.itemView.setScaleY(1.0f);
                    // Action code 0 means focus, as opposed to 1 for a click below.
                    clickListenerFunction.invoke(vodVo, position, 0);
                    holder.movie_title.setTextColor(Color.parseColor("#333333"));
                    if (MyApp.gridview) {
                        holder.movie_title.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_color_round));

                    } else {
                        holder.movie_title.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_color_round_no_gridview));

                    }

                } else {
                    // Unfocused items shrink to 95% so the focused one stands out at full size.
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

            // Returning true consumes the long press, so no normal click follows it.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onMovieItemLongClickListner.OnItemLongClick(vodVo, position);
                    return true;
                }
            });

            if (MyApp.gridview) {
                // Five columns fit in 70% of the screen minus 70dp. With SCREEN_WIDTH 1920 and
                // dp2px giving 105: (1344 - 105) / 5 = 247, and height = (int)(247 * 1.35) = 333.
                width = (MyApp.SCREEN_WIDTH * 7 / 10 - Utils.dp2px(context, 70)) / 5;
                height = (int) (width * (1.35));


                ViewGroup.LayoutParams params = holder.main_lay.getLayoutParams();
                // A view not yet attached may have no params, so new ones are made with the same
                // size.
                if (params != null) {
                    params.width = width;
                    params.height = height;

                } else {
                    params = new ViewGroup.LayoutParams(width, height);
                }
                holder.main_lay.setLayoutParams(params);
            }

            holder.itemView.setOnClickListener(v -> {
                clickListenerFunction.invoke(vodVo, position, 1);
            });

            // Every bind checks this, so after selectfocus rebinds everything, the matching row
            // asks for focus as it appears.
            if (position == focus_request_pos) {
                Log.e("TAG", "onBindViewHolder: selected ---  " + focus_request_pos);
                holder.itemView.requestFocus();
            }

        } catch (Exception e) {
            Log.e("TAG", "onBindViewHolder: adapter exception " +e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * movie_image stays null outside grid mode; onBindViewHolder touches it only in grid mode.
     */
    class MovieListViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout main_lay;
        private RoundedImageView movie_image;
        private TextView movie_title;
        private ImageView img_star, img_watch;


        MovieListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.lay_main);
            movie_title = itemView.findViewById(R.id.movie_name);
            if (MyApp.gridview) {
                movie_image = itemView.findViewById(R.id.movie_image);
            }
            img_star = itemView.findViewById(R.id.image_fav);
            img_watch = itemView.findViewById(R.id.watch_img);
        }
    }

    /**
     * The log line prints the previous position, before the assignment.
     */
    public void selectfocus(int position) {
        Log.e("TAG", "onBindViewHolder: selectfocus #####  " + focus_request_pos);
        this.focus_request_pos = position;
        notifyDataSetChanged();
    }

    public interface OnLoadMoreListener {
        /**
         * page is the item count divided by 50, e.g. 100 items give page 2.
         */
        void onLoadMore(int page);
    }
    public interface OnMovieItemselectedListner {
        void OnItemselected(MovieModel model,int position);
    }
    public interface OnMovieItemLongClickListner {
        void OnItemLongClick(MovieModel model,int position);
    }

    /**
     * Removes null placeholder rows and notifies each removal, then the caller may add real data.
     */
    public void setLoaded() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * positionStart is read after placeholders are gone. With 50 items plus a placeholder and 50
     * new items: setLoaded leaves 50, so the range inserted is 50 to 99.
     */
    public void insertData(List<MovieModel> data, boolean append) {
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = data.size();
        setChannels(data, append);
        notifyItemRangeInserted(positionStart, itemCount);
    }


    /**
     * With append false the adapter keeps the caller's list object itself.
     */
    private void setChannels(List<MovieModel> data, boolean append) {
        // true appends the new data and false replaces the whole list.
        if (append) {
            this.list.addAll(data);
        } else {
            this.list = data;
        }
        notifyDataSetChanged();
    }

    /**
     * Skipped when the list is empty, so no placeholder or loading state exists before the first
     * page.
     */
    public void setLoading() {
        if (getItemCount() != 0) {
            this.list.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    /**
     * Keeps no reference to the old list.
     */
    public void resetListData() {
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        // With any other layout manager no listener is added and onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstPos = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();

                    // Pages hold 50 items; request the next page when the end is reached
                    if (!loading && (getItemCount() % 50 == 0) && (visibleItemCount + firstPos >= getItemCount())) {
                        if (onLoadMoreListener != null) {
                            // Set before the callback so scroll events during the load do not ask
                            // again.
                            loading = true;
                            int page = getItemCount() / 50;
                            onLoadMoreListener.onLoadMore(page);
                        }
                    }
                }
            });
        }
    }
}
