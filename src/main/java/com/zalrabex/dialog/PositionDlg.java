/*
 * Shows a saved playback position, formatted by Utils.milliSecondsToTimer, and reports the user's
 * yes or no answer to the PositionDlgListener given at construction. The OK and cancel buttons
 * close the dialog and then notify the listener, and the back key also counts as a no.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.WordModels;
import com.zalrabex.utils.Utils;

public class PositionDlg extends Dialog {
    private Button btn_ok;
    private Button btn_cancel;
    private TextView txt_position;
    private TextView txt_question;
    private TextView txt_resume_from;
    PositionDlgListener listener;
    WordModels wordModels;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    /**
     * position is only formatted for display and not kept, so the listener, which gets just the
     * dialog, must already know which position was offered.
     */
    public PositionDlg(@NonNull Context context, long position, PositionDlgListener listener) {
        super(context);
        this.listener=listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_position);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        sharedPreferenceHelper=new SharedPreferenceHelper(context);
        appInfoModel= sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels=appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();
        txt_question=findViewById(R.id.textView);
        txt_resume_from=findViewById(R.id.textView2);

        txt_position=findViewById(R.id.txt_position);
        btn_ok=findViewById(R.id.btn_ok);
        btn_cancel=findViewById(R.id.btn_cancel);

        txt_position.setText(Utils.milliSecondsToTimer(position));
        // Both buttons dismiss before notifying, so anything the listener opens appears after this
        // dialog is gone.
        btn_ok.setOnClickListener(view -> {
            dismiss();
            listener.OnYesClick(this);
        });
        btn_cancel.setOnClickListener(view -> {
            dismiss();
            listener.OnNoClick(this);
        });
    }
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Back is handled on ACTION_DOWN, so the no answer fires on the press rather than the
        // release, and here the callback runs before dismiss. The event still goes to super, so
        // the dialog's default back handling also runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            listener.OnNoClick(this);
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }
    public interface PositionDlgListener {
        void OnYesClick(Dialog dialog);
        void OnNoClick(Dialog dialog);
    }
}
