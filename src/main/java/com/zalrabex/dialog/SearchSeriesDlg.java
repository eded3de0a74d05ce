/*
 * Puts the names of the matching series into the list that the ArrayAdapter wraps. The matching
 * models go into MyApp.seriesModelsSearch in the same order, so a tapped row's position picks the
 * model of that name. MyApp.seriesToSearch must be set before the dialog is built, because the
 * constructor searches at once. categoryPos is not read.
 */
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
import com.zalrabex.models.SeriesModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the series shown, MyApp.seriesToSearch, by name as the user types (ignoring case). The
 * matches are kept in MyApp.seriesModelsSearch; picking one is passed to the listener, which must
 * close the dialog.
 */
public class SearchSeriesDlg extends Dialog {
    private final List<String> names = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public SearchSeriesDlg(@NonNull Context context, DialogSearchListener listener, int categoryPos) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_search_series);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        EditText txt_search = findViewById(R.id.txt_search);
        ListView list_series = findViewById(R.id.list_series);
        adapter = new ArrayAdapter<>(context, R.layout.item_search_series, names);
        list_series.setAdapter(adapter);
        // The empty search lists every series that has a name before any typing.
        search("");
        list_series.setOnItemClickListener((parent, view, position, id) ->
                listener.OnSearchClick(this, MyApp.seriesModelsSearch.get(position)));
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
        // The key is trimmed and lowered once, so " Dark " finds "Dark Matter". Names are lowered
        // with the same default locale, so both sides compare alike.
        String key = text.trim().toLowerCase(Locale.getDefault());
        // A new list is assigned rather than the old one cleared, so a reference taken earlier to
        // the previous results keeps its contents.
        MyApp.seriesModelsSearch = new ArrayList<>();
        names.clear();
        for (SeriesModel model : MyApp.seriesToSearch) {
            if (model.getName() != null && model.getName().toLowerCase(Locale.getDefault()).contains(key)) {
                MyApp.seriesModelsSearch.add(model);
                names.add(model.getName());
            }
        }
        // names is changed in place, so the adapter has to be told to redraw.
        adapter.notifyDataSetChanged();
    }

    public interface DialogSearchListener {
        void OnSearchClick(Dialog dialog, SeriesModel model);
    }
}
