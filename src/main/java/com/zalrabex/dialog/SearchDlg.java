/*
 * Keeps the caller's full channel list and refills one results list from it on every change of the
 * text. The adapter and the tap handler are both given that same results object, so a tapped
 * position is read from the list of the latest search.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.zalrabex.R;
import com.zalrabex.adapter.MainListAdapter;
import com.zalrabex.models.EPGChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches channels by name: the list shows the channels whose name contains the typed text,
 * ignoring case, with the channel of current_stream_id marked. A tapped channel goes to the
 * listener; the dialog does not dismiss itself.
 */
public class SearchDlg extends Dialog {
    private List<EPGChannel> datas;
    private List<EPGChannel> results = new ArrayList<>();
    private MainListAdapter adapter;
    private String current_stream_id;

    public interface DialogSearchListener {
        void OnSearchClick(Dialog dialog, EPGChannel epgChannel);
    }

    public SearchDlg(@NonNull Context context, List<EPGChannel> datas, DialogSearchListener listener, String current_stream_id) {
        super(context);
        this.datas = datas;
        this.current_stream_id = current_stream_id;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_search);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView search_list = findViewById(R.id.search_list);
        adapter = new MainListAdapter(context, results);
        search_list.setAdapter(adapter);
        search_list.setOnItemClickListener((parent, view, position, id) -> listener.OnSearchClick(this, results.get(position)));

        EditText search_edit = findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(new TextWatcher() {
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
        // Searching once with "" fills the list before any typing, since every named channel
        // contains the empty string.
        search("");
    }

    private void search(String text) {
        results.clear();
        // -1 stays when the current channel is not among the matches. With matches A, B (the
        // current one) and C, selected becomes 1, because results.size() is read before B is
        // added.
        int selected = -1;
        for (EPGChannel channel : datas) {
            // Channels with a null name are left out, even from the empty search. toLowerCase()
            // without a Locale uses the device default.
            if (channel.getName() != null && channel.getName().toLowerCase().contains(text.toLowerCase())) {
                if (current_stream_id != null && current_stream_id.equals(channel.getStream_id())) {
                    selected = results.size();
                }
                results.add(channel);
            }
        }
        // The position of the current channel among the matches, or -1, goes to the adapter after
        // each search.
        adapter.selectItem(selected);
    }
}
