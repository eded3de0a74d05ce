/*
 * Shows a header and a list of strings drawn by PackageListAdapter, and reports which row was
 * picked. A row click passes the dialog and the clicked position to DialogPackageListener. The
 * dialog stays open unless that listener or the Back key closes it.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrabex.R;
import com.zalrabex.adapter.PackageListAdapter;

import java.util.List;

public class PackageDlg extends Dialog implements AdapterView.OnItemClickListener {

    DialogPackageListener listener;
    List<String> datas;

    public PackageDlg(@NonNull Context context, String header, List<String> data, DialogPackageListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_package);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The caller's list is kept by reference, not copied, and that same list is handed to the
        // adapter.
        datas = data;
        ListView package_list = findViewById(R.id.package_list);
        package_list.setAdapter(new PackageListAdapter(context, datas));
        package_list.setOnItemClickListener(this);

        TextView txt_header = findViewById(R.id.txt_header);
        txt_header.setText(header);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the clicked ListView row, counted from 0 since no header views are added.
        // The dialog does nothing else with the click.
        listener.OnItemClick(this, position);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
        }

        return super.dispatchKeyEvent(event);
    }


    public interface DialogPackageListener {
        void OnItemClick(Dialog dialog, int position);
    }
}
