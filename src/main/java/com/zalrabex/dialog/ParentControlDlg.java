/*
 * Builds the PIN-change dialog from its layout and labels every view with the words, from the
 * stored app info, of the language that MyApp.language_pos selects. OK and Cancel go to the
 * listener with the dialog and a result code. The PIN is read and written through
 * SharedPreferenceHelper, and the listener is left to dismiss the dialog.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.WordModels;

/**
 * Changes the parental PIN of the current server: the PIN in use, the new PIN and the new PIN
 * again. OK reports result 1 once the new PIN is saved, and 0 when the PIN in use is wrong or the two
 * new entries differ; the dialog then stays open with the error shown.
 */
public class ParentControlDlg extends Dialog {

    SharedPreferenceHelper sharedPreferenceHelper;
    WordModels wordModels;
    EditText txt_old_pin, txt_new_pin, txt_confirm_pin;
    TextView txt_error;

    /**
     * OnUpdateNowClick gets the result of OK and OnUpdateSkipClick the result of Cancel; neither
     * closes the dialog here.
     */
    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog, int result);

        void OnUpdateSkipClick(Dialog dialog, int result);
    }

    public ParentControlDlg(@NonNull Context context, DialogUpdateListener dialogClickListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_parent_control);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        // MyApp.language_pos must index into the saved language list, or List.get throws before
        // any view is set up.
        wordModels = sharedPreferenceHelper.getSharedPreferenceAppInfo().getLanguageModels().get(MyApp.language_pos).getWordModel();

        txt_old_pin = findViewById(R.id.txt_old_pin);
        txt_new_pin = findViewById(R.id.txt_new_pin);
        txt_confirm_pin = findViewById(R.id.txt_confirm_pin);
        txt_error = findViewById(R.id.txt_error);
        Button btn_ok = findViewById(R.id.btn_ok);
        Button btn_cancel = findViewById(R.id.btn_cancel);

        ((TextView) findViewById(R.id.txt_header)).setText(wordModels.getParent_control());
        txt_old_pin.setHint(wordModels.getParent_pass());
        txt_new_pin.setHint(wordModels.getNet_pass());
        txt_confirm_pin.setHint(wordModels.getConfirm_password());
        btn_ok.setText(wordModels.getOk());
        btn_cancel.setText(wordModels.getCancel());

        btn_ok.setOnClickListener(view -> {
            String new_pin = txt_new_pin.getText().toString();
            // A wrong current PIN and two new entries that differ fail the same way, with one
            // message and result 0. Two empty new entries count as matching.
            if (!txt_old_pin.getText().toString().equals(sharedPreferenceHelper.getSharedPreferencePinCode())
                    || !new_pin.equals(txt_confirm_pin.getText().toString())) {
                txt_error.setText(wordModels.getPin_incorrect());
                dialogClickListener.OnUpdateNowClick(ParentControlDlg.this, 0);
                return;
            }
            // The PIN is saved before the listener runs, so a listener that reads the PIN already
            // sees the new one.
            sharedPreferenceHelper.setSharedPreferencePinCode(new_pin);
            dialogClickListener.OnUpdateNowClick(ParentControlDlg.this, 1);
        });
        // Cancel always reports 0 through the skip callback and saves nothing.
        btn_cancel.setOnClickListener(view -> dialogClickListener.OnUpdateSkipClick(ParentControlDlg.this, 0));
    }
}
