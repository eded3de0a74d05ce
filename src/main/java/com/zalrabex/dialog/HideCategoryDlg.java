package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrabex.R;
import com.zalrabex.adapter.HideCategoryListAdapter;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.WordModels;

/**
 * Lists category names with a check mark each; a checked category stays visible. A row click flips
 * the caller's checked array in place (the caller reads its choice back from that array) and
 * reports the row. The header box checks or clears every row, Select all checks every row, OK and
 * Cancel report and close.
 */
public class HideCategoryDlg extends Dialog {

    WordModels wordModels;
    HideCategoryListAdapter adapter;
    CheckBox check_all;

    public interface DialogSearchListener {
        void OnItemClick(Dialog dialog, int position, boolean isChecked);

        void OnOkClick(Dialog dialog);

        void OnCancelClick(Dialog dialog);

        void OnSelectAllClick(Dialog dialog);

        void oncheckselectall(boolean checked, HideCategoryListAdapter adapter);
    }

    public HideCategoryDlg(@NonNull Context context, String[] names, boolean[] checked, DialogSearchListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_hide_category);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // MyApp.language_pos must be a valid index into the saved language models.
        wordModels = new SharedPreferenceHelper(context).getSharedPreferenceAppInfo().getLanguageModels().get(MyApp.language_pos).getWordModel();

        ((TextView) findViewById(R.id.txt_header)).setText(wordModels.getSelect_categories_you_want_to_hide());
        Button btn_select_all = findViewById(R.id.btn_select_all);
        Button btn_ok = findViewById(R.id.btn_ok);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        btn_select_all.setText(wordModels.getSelect_all());
        btn_ok.setText(wordModels.getOk());
        btn_cancel.setText(wordModels.getCancel());

        ListView category_list = findViewById(R.id.category_list);
        // The adapter gets the same array this dialog reads, so the value reported below is the
        // new state.
        adapter = new HideCategoryListAdapter(context, names, checked);
        category_list.setAdapter(adapter);
        category_list.setOnItemClickListener((parent, view, position, id) -> {
            adapter.toggleChecked(position);
            // Read after the toggle, so isChecked is the row's new state.
            listener.OnItemClick(HideCategoryDlg.this, position, checked[position]);
        });

        check_all = findViewById(R.id.check_all);
        // An empty array counts as all checked.
        check_all.setChecked(allChecked(checked));
        // A click, not a change listener, so setting the box from code reports nothing.
        check_all.setOnClickListener(view -> listener.oncheckselectall(check_all.isChecked(), adapter));

        btn_select_all.setOnClickListener(view -> {
            // The listener must set the array entries. This handler only ticks the header box and
            // redraws the rows.
            listener.OnSelectAllClick(HideCategoryDlg.this);
            check_all.setChecked(true);
            adapter.notifyDataSetChanged();
        });
        btn_ok.setOnClickListener(view -> {
            // Reported before dismissal, so the listener can still use the dialog.
            listener.OnOkClick(HideCategoryDlg.this);
            dismiss();
        });
        btn_cancel.setOnClickListener(view -> {
            listener.OnCancelClick(HideCategoryDlg.this);
            dismiss();
        });
    }

    private static boolean allChecked(boolean[] checked) {
        for (boolean b : checked) {
            if (!b) {
                return false;
            }
        }
        return true;
    }
}
