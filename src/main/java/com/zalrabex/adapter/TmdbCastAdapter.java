/*
 * Lists a movie's cast as cards with a photo and a name in a RecyclerView, and passes a tapped
 * Cast to the clickcast callback. The card layout is chosen from MyApp.Screen_resolution. Each
 * photo is Constants.TMDB_cast_img joined with the member's profile path, or def_image when there
 * is no usable path. While a card has focus, its foreground switches from a transparent drawable
 * to a border.
 */
package com.zalrabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.R;
import com.zalrabex.activity.movie.Cast;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TmdbCastAdapter extends RecyclerView.Adapter<TmdbCastAdapter.MyviewHolder> {

    Context context;
    List<Cast> castList;
    clickcast ClickCast;
    String def_image;


    public TmdbCastAdapter(Context context, List<Cast> castList, clickcast clickcast, String image) {
        this.context = context;
        this.castList = castList;
        ClickCast = clickcast;
        def_image = image;
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        if (MyApp.Screen_resolution.equals("Large screen")) {
            v = LayoutInflater.from(context).inflate(R.layout.cast_item_large, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.cast_item, parent, false);
        }
        return new MyviewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, int position) {
        Cast cast = castList.get(position);
        // A path that is empty, or is the literal text "null", counts as missing. For example,
        // "/abc.jpg" loads TMDB_cast_img + "/abc.jpg", while "null" loads def_image.
        if (!cast.getProfilePath().isEmpty() && !cast.getProfilePath().equals("null")) {
            Picasso.get().load(Constants.TMDB_cast_img + cast.getProfilePath()).into(holder.imageView);

        } else {

            Picasso.get().load(def_image).into(holder.imageView);

        }
        holder.textView.setText(cast.getName());

        // Both focus branches set a foreground, so a recycled card never keeps the border it had
        // for a previous item.
        holder.cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.cardView.setForeground(ContextCompat.getDrawable(context, R.drawable.menu_border));
                } else {
                    holder.cardView.setForeground(ContextCompat.getDrawable(context, R.drawable.transparent_border));
                }
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cast is the local from this bind, so a click reports the member the card was
                // bound to.
                ClickCast.onclickCast(cast);
            }
        });


    }

    @Override
    public int getItemCount() {
        return castList.size();
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        CardView cardView;

        /**
         * Both cast layouts must define image_cast, card_view and name_cast, because the holder
         * looks them up in whichever layout was inflated.
         */
        public MyviewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_cast);
            cardView = itemView.findViewById(R.id.card_view);
            textView = itemView.findViewById(R.id.name_cast);
        }
    }

    public interface clickcast {
        void onclickCast(Cast cast);
    }
}
