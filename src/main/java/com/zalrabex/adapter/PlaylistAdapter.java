package com.zalrabex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrabex.R;
import com.zalrabex.UrlsModel;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;

import java.util.List;

/**
 * List adapter for saved playlists that shows lock state, the default marker and the status of the
 * last portal used.
 */
public class PlaylistAdapter extends BaseAdapter {
    int selected_pos;
    playlist_item_click clickListener;
     SharedPreferenceHelper sharedPreferenceHelper;
    int lastId = -1;
    String prev_activity;
    public interface playlist_item_click {

        void playlist_click(int position);
    }

    private Context context;
    List<UrlsModel> portal_list;
    private LayoutInflater inflater;


    public PlaylistAdapter(Context context, List<UrlsModel> portal_list, playlist_item_click listener,
                           String prev_activity) {
        this.context = context;
        this.portal_list = portal_list;
        this.clickListener = listener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        this.prev_activity = prev_activity;
    }

    @Override
    public int getCount() {
        return portal_list.size();
    }

    @Override
    public Object getItem(int position) {
        return portal_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout is chosen only when a row is first inflated, so recycled rows keep
            // the layout they were built with.
            if (MyApp.Screen_resolution.equals("Large screen"))
            {
                convertView = inflater.inflate(R.layout.dontv_playlist_item_large, parent, false);

            } else {
                convertView = inflater.inflate(R.layout.dontv_playlist_item, parent, false);

            }

        }
        UrlsModel model = portal_list.get(position);
        TextView portal_name = convertView.findViewById(R.id.portal_name);
        ImageView imgLockFull = convertView.findViewById(R.id.img_lock_full);
        ImageView imgLock = convertView.findViewById(R.id.img_lock);
        ImageView imgPlay = convertView.findViewById(R.id.img_play);
        portal_name.setText(model.getPlaylistName());

        TextView watching_txt = convertView.findViewById(R.id.card_playing);

        // "1" shows the filled lock icon; any other value shows the outline lock.
        if (model.getIsProtected().equals("1")) {
            imgLock.setVisibility(View.GONE);
            imgLockFull.setVisibility(View.VISIBLE);
        } else {
            imgLockFull.setVisibility(View.GONE);
            imgLock.setVisibility(View.VISIBLE);
        }
        // The default portal is stored as a row index, not a playlist id; an empty value means
        // there is no default, and a value that is not a number throws.
        if (!sharedPreferenceHelper.getdefaultPortal().isEmpty()) {
            if (Integer.parseInt(sharedPreferenceHelper.getdefaultPortal())==position)
            {
                imgPlay.setVisibility(View.VISIBLE);
            } else {
                imgPlay.setVisibility(View.GONE);

            }


        } else {
            imgPlay.setVisibility(View.GONE);

        }
        Log.e("TAG", "getView: #### LAST PORTAL #### "+sharedPreferenceHelper.getLastPortalSelectError() );

        // "0" means the last portal selection had no error, so the row matching the last-selected
        // id is labelled as playing.
        if (sharedPreferenceHelper.getLastPortalSelectError().equals("0"))
        {
            if (portal_list.get(position).getPlaylistId().equals(sharedPreferenceHelper.getLastPortalSelect()))
            {
                // A recycled row may carry the red "not working" label, so the playing one is set again.
                watching_txt.setText(R.string.watching);
                watching_txt.setBackground(ContextCompat.getDrawable(context, R.drawable.watching_bg));
                watching_txt.setVisibility(View.VISIBLE);
            }
            else
            {
                watching_txt.setVisibility(View.INVISIBLE);

            }
        }
        else {
            // Otherwise the stored error value is matched against the playlist id, and that row
            // shows the red "not working" label.
            if (portal_list.get(position).getPlaylistId().equals(sharedPreferenceHelper.getLastPortalSelectError()))
            {
                watching_txt.setText("not working");
                watching_txt.setBackground(ContextCompat.getDrawable(context, R.drawable.watching_bg_red));

                watching_txt.setVisibility(View.VISIBLE);
            }
            else
            {
                watching_txt.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }



    public void selectItem(int position) {
        selected_pos = position;
        notifyDataSetChanged();

    }


}
