package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.zalrabex.R;

/**
 * Asks for the parental PIN. The caller checks the PIN and closes the dialog; both buttons hand it
 * the text typed so far.
 */
public class PinDlg extends Dialog {

    EditText pin_edit;
    Button btn_ok, btn_cancel;

    public interface DlgPinListener {
        void OnYesClick(Dialog dialog, String pin_code);

        void OnCancelClick(Dialog dialog, String pin_code);
    }

    public PinDlg(@NonNull Context context, String ok, String cancel, DlgPinListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_pin);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        pin_edit = findViewById(R.id.pin_edit);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok.setText(ok);
        btn_cancel.setText(cancel);

        btn_ok.setOnClickListener(view -> listener.OnYesClick(this, pin_edit.getText().toString()));
        btn_cancel.setOnClickListener(view -> listener.OnCancelClick(this, pin_edit.getText().toString()));
    }
}
