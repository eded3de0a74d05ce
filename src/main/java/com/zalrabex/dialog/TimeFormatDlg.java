/*
 * Loads the words for MyApp.language_pos from the stored app info to label the header, both radio
 * buttons and both buttons, then checks the option for the stored format. OK writes "24" or "12"
 * through SharedPreferenceHelper before calling the listener. Cancel calls the listener with
 * nothing saved, and neither button dismisses the dialog.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.WordModels;

/**
 * Chooses the 12 or 24 hour clock. The stored format (time_format_st, "12" or "24") is checked
 * when the dialog opens; OK saves the checked one, then tells the listener, which reloads the
 * formats. focus_pos is the option focused first: 0 the 12 hour one, 1 the 24 hour one.
 */
public class TimeFormatDlg extends Dialog {

    SharedPreferenceHelper sharedPreferenceHelper;
    WordModels wordModels;
    RadioButton radio_12, radio_24;

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog);

        void OnUpdateSkipClick(Dialog dialog);
    }

    public TimeFormatDlg(@NonNull Context context, int focus_pos, DialogUpdateListener dialogClickListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_time_format);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        wordModels = sharedPreferenceHelper.getSharedPreferenceAppInfo().getLanguageModels().get(MyApp.language_pos).getWordModel();

        radio_12 = findViewById(R.id.radio_12);
        radio_24 = findViewById(R.id.radio_24);
        Button btn_ok = findViewById(R.id.btn_ok);
        Button btn_cancel = findViewById(R.id.btn_cancel);

        ((TextView) findViewById(R.id.txt_header)).setText(wordModels.getTime_format());
        radio_12.setText(wordModels.get_12_hour_format());
        radio_24.setText(wordModels.get_24_hour_format());
        btn_ok.setText(wordModels.getOk());
        btn_cancel.setText(wordModels.getCancel());

        // Any stored value other than "24" checks the 12 hour option.
        if (sharedPreferenceHelper.getTimeFormat_st().equals("24")) {
            radio_24.setChecked(true);
        } else {
            radio_12.setChecked(true);
        }
        (focus_pos == 1 ? radio_24 : radio_12).requestFocus();

        btn_ok.setOnClickListener(view -> {
            // Only radio_24 is read, so whenever it is unchecked "12" is saved.
            sharedPreferenceHelper.setTimeFormat_st(radio_24.isChecked() ? "24" : "12");
            dialogClickListener.OnUpdateNowClick(TimeFormatDlg.this);
        });
        btn_cancel.setOnClickListener(view -> dialogClickListener.OnUpdateSkipClick(TimeFormatDlg.this));
    }
}
