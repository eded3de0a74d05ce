/*
 * Binds episodes into a RecyclerView grid of fixed-size poster cards and drives paged loading. The
 * constructor copies the list and, when the view uses a GridLayoutManager, attaches a scroll
 * listener that asks OnLoadMoreListener for the next page. setLoading appends a null placeholder
 * row and sets the shared loading flag. insertData calls setLoaded to strip placeholders and clear
 * the flag before adding items, so the listener can request again. Focus and click both go to one
 * Function3 callback, told apart by its third argument: 0 for focus and 1 for click.
 */
package com.zalrabex.adapter;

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
import com.zalrabex.models.EpisodeModel;
import com.zalrabex.utils.Utils;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class EpisodeGridAdapter extends RecyclerView.Adapter<EpisodeGridAdapter.MovieListViewHolder> {
    /**
     * Set when a page request is sent or a placeholder row is added, and cleared by setLoaded;
     * while it is true the scroll listener sends no further requests.
     */
    private boolean loading = false;

    private OnLoadMoreListener onLoadMoreListener;
    Context context;
    List<EpisodeModel> list;
    Function3<EpisodeModel, Integer, Integer, Unit> clickListenerFunction;
    /**
     * Position of the last focused row; binding that position again requests focus for it, so
     * focus comes back after a refresh.
     */
    private int selected_id = 0;
    /**
     * Card size in pixels, recomputed on every bind from the screen width.
     */
    private int width=0,height=0;


    public EpisodeGridAdapter(List<EpisodeModel> list, Context context, RecyclerView recyclerView, Function3<EpisodeModel, Integer, Integer, Unit> clickListenerFunction) {
        this.clickListenerFunction = clickListenerFunction;
        this.context = context;
        // Copied, so later changes to the caller's list do not reach the adapter; setChannels with
        // isAllUpdate false later swaps in the caller's list by reference.
        this.list = new ArrayList<>(list);
        // The scroll listener is attached only here, so without this call no load-more request is
        // ever sent.
        lastItemViewDetector(recyclerView);
    }
    public List<EpisodeModel> getList() {
        return list;
    }


    @NonNull
    @Override
    public MovieListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MovieListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MovieListViewHolder holder, final int position) {
        // The null loading row of setLoading has nothing to show.
        final EpisodeModel episode = list.get(position);
        if (episode == null)
            return;
        holder.movie_image.setScaleType(ImageView.ScaleType.FIT_XY);
        // M3U sources use the stream icon; other sources use the image from the episode info
        // model.
        if (MyApp.is_m3u){
            // If building the Glide request throws, the catch shows the default series artwork
            // through Picasso instead.
            try {
                Glide.with(context)
                        .load(episode.getStream_icon())
                        .placeholder(R.drawable.default_series)
                        .error(R.drawable.default_series)
                        .into(holder.movie_image);

            }catch (Exception e){
                Picasso.get()
                        .load(R.drawable.default_series)
                        .into(holder.movie_image);
            }
        }else {
            // A null info model, a null image and an empty string all fall through to the default
            // series artwork.
            if (episode.getEpisodeInfoModel()!=null && episode.getEpisodeInfoModel().getMovie_image()!=null && !episode.getEpisodeInfoModel().getMovie_image().equals("")){
                Glide.with(context)
                        .load(episode.getEpisodeInfoModel().getMovie_image())
                        .placeholder(R.drawable.default_series)
                        .error(R.drawable.default_series)
                        .into(holder.movie_image);
            }else {
                Picasso.get()
                        .load(R.drawable.default_series)
                        .into(holder.movie_image);
            }
        }

        holder.movie_title.setText(episode.getTitle());

        holder.itemView.setLongClickable(true);
        // The listener captures this bind's position and episode, and each rebind replaces it on
        // the row's view.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus){
                selected_id=position;
                holder.itemView.setScaleX(1f);
                holder.itemView.setScaleY(1f);
                // Focus reports the episode with action 0; the click listener below reports action
                // 1.
                clickListenerFunction.invoke(episode,position,0);
                holder.movie_title.setTextColor(Color.parseColor("#333333"));
            }else {
                // Unfocused cards shrink to 95% with white text, so the focused card stands out at
                // full size with dark text.
                holder.itemView.setScaleX(0.95f);
                holder.itemView.setScaleY(0.95f);
                holder.movie_title.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        // Five cards share 70% of the screen width less a 70 dp margin; e.g. width 1920 and a 105
        // px margin give (1344 - 105) / 5 = 247 by integer division, and height (int)(247 * 1.35)
        // = 333.
        width = ((MyApp.SCREEN_WIDTH*7/10)-Utils.dp2px(context,70))/5;
        height = (int) (width*1.35);
        ViewGroup.LayoutParams params = holder.main_lay.getLayoutParams();
        // Layout params can be null when the view has none yet, so a new ViewGroup.LayoutParams is
        // built with the computed size.
        if (params != null) {
            params.width = width;
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(width, height);
        }

        // Set the size
        holder.main_lay.setLayoutParams(params);

        holder.itemView.setOnClickListener(view -> clickListenerFunction.invoke(episode,position,1));

        // Rebinding the row at selected_id takes focus back, for example after
        // notifyDataSetChanged.
        if (position==selected_id){
            holder.itemView.requestFocus();
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the item_vod views, looked up once per inflated row.
     */
    class MovieListViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout main_lay;
        private RoundedImageView movie_image;
        private TextView movie_title;
        private ImageView img_star;

        MovieListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.lay_main);
            movie_title = itemView.findViewById(R.id.movie_name);
            movie_image = itemView.findViewById(R.id.movie_image);
            img_star = itemView.findViewById(R.id.image_fav);
        }
    }

    /**
     * Clears loading and removes the null placeholder rows added by setLoading, notifying each
     * removal.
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
     * positionStart is taken after placeholders are removed but before the items are added; the
     * range inserted is what the data grew by, when appending or when replacing.
     */
    public void insertData(List<EpisodeModel> items,boolean isAllUpdate) {
        setLoaded();
        int positionStart = getItemCount();
        setChannels(items,isAllUpdate);
        // E.g. appending 50 items to 50 gives positionStart 50 and a range of 50.
        notifyItemRangeInserted(positionStart, getItemCount() - positionStart);
    }

    /**
     * With isAllUpdate true the items are appended; with false the caller's list becomes the data
     * by reference.
     */
    private void setChannels(List<EpisodeModel> items, boolean isAllUpdate) {
        if (isAllUpdate){
            list.addAll(items);
            notifyDataSetChanged();
        } else {
            list = items;
            notifyDataSetChanged();
        }
    }

    /**
     * An empty list gets no placeholder. The added null row also makes the count no longer a
     * multiple of 50, which keeps the scroll trigger from firing.
     */
    public void setLoading() {
        if (getItemCount() != 0) {
            this.list.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }

    }

    public void resetListData() {
        // Swaps in a new empty list, leaving any list handed in earlier through setChannels
        // unchanged.
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        // Only a GridLayoutManager already set at construction gets the listener; with any other
        // layout manager no load-more request is sent.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    layoutManager.findLastVisibleItemPosition();
                    int firstPos = layoutManager.findFirstVisibleItemPosition();
                    // firstPos plus the child count reaching the item count means the last row is
                    // on screen. With no items firstPos is RecyclerView.NO_POSITION (-1) and there
                    // are 0 children, so -1 >= 0 fails and nothing is requested.
                    int visibleItemCount = layoutManager.getChildCount();

                    // Request the next page of 50 once the end of a full page is visible
                    if (!loading && getItemCount() % 50 == 0 && (visibleItemCount + firstPos >= getItemCount()) && onLoadMoreListener != null) {
                        // Set before the call, so further scroll events send no duplicate request
                        // until setLoaded clears it.
                        loading = true;
                        // The page number is the count of full pages present; e.g. 100 items with
                        // first visible 88 and 12 children meet 88 + 12 >= 100 and request page 2.
                        int current_page = getItemCount() / 50;
                        onLoadMoreListener.onLoadMore(current_page);
                    }
                }
            });
        }
    }

    /**
     * Receives the page number to load, counted in full pages of 50 already present.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

}
