/*
 * Shows a titled list of string options through SettingListAdapter and reports the tapped row's
 * position to a DialogSettingListner. A tap leaves the dialog open, while the menu key closes it.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrabex.R;
import com.zalrabex.adapter.SettingListAdapter;

import java.util.List;

public class SettingDlg extends Dialog implements AdapterView.OnItemClickListener {

    DialogSettingListner listener;
    List<String> datas;
    TextView txt_header;
    public SettingDlg(@NonNull Context context, String title, List<String> datas, DialogSettingListner listener) {
        super(context);
        this.listener=listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_settting);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // datas is the same list handed to the adapter, so the row positions reported below can
        // index into it.
        this.datas=datas;
        txt_header=findViewById(R.id.txt_header);
        txt_header.setText(title);
        ListView option_list = findViewById(R.id.setting_list);
        SettingListAdapter adapter = new SettingListAdapter(context, datas);
        option_list.setAdapter(adapter);
        option_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the row position is passed on, not the string or id, so the caller maps it back to
        // its own option list.
        listener.OnItemClick(this,position);
    }

    public interface DialogSettingListner {
        void OnItemClick(Dialog dialog,int position);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Menu is handled on ACTION_DOWN with no listener call, so closing this way reports no
        // choice. The event is still passed to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            dismiss();
        }

        return super.dispatchKeyEvent(event);
    }

}
