package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.MovieModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Movie search over MyApp.moviesToSearch, which the caller sets first. Each change of the text lists
 * the movies whose name contains it, ignoring case; a picked movie goes to the listener. On a
 * Stalker portal the results are also kept in MyApp.movieModelsSearch, where the caller finds the
 * pick. The category position the callers pass is not needed for that.
 */
public class SearchVodDlg extends Dialog {
    private final List<MovieModel> results = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public SearchVodDlg(@NonNull Context context, DialogSearchListener listener, int category_pos) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_search_vod);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        EditText txt_search = findViewById(R.id.txt_search);
        ListView search_list = findViewById(R.id.search_list);
        // No backing list is given, so items come only from add. They are added in the same order
        // as results, so a row position matches results.
        adapter = new ArrayAdapter<>(context, R.layout.item_search_vod, R.id.search_item_txt);
        search_list.setAdapter(adapter);
        // A tap reports results.get(position), the movie whose name that row shows.
        search_list.setOnItemClickListener((parent, view, position, id) -> listener.OnSearchClick(this, results.get(position)));
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
    }

    private void search(String text) {
        results.clear();
        adapter.clear();
        // Locale.ROOT keeps case folding the same whatever the device language.
        String key = text.trim().toLowerCase(Locale.ROOT);
        // An empty or blank key lists nothing. No search runs at start, so the list opens empty.
        if (!key.isEmpty()) {
            for (MovieModel movieModel : MyApp.moviesToSearch) {
                if (movieModel.getName() != null && movieModel.getName().toLowerCase(Locale.ROOT).contains(key)) {
                    results.add(movieModel);
                    adapter.add(movieModel.getName());
                }
            }
        }
        // On other portals MyApp.movieModelsSearch is left as it was.
        if (MyApp.stalker.equals("1")) {
            // This is a copy, so the next results.clear() does not empty what the caller reads.
            MyApp.movieModelsSearch = new ArrayList<>(results);
        }
        adapter.notifyDataSetChanged();
    }

    public interface DialogSearchListener {
        void OnSearchClick(Dialog dialog, MovieModel movieModel);
    }
}
