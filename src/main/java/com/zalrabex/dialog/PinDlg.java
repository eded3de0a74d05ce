/*
 * Shows a PIN field with OK and Cancel labelled by the caller's strings. Each button passes the
 * field's current text to the listener; no PIN is checked or stored here.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.view.Window;

import androidx.annotation.NonNull;

import com.zalrabex.R;

/**
 * Asks for the parental PIN. The typed PIN goes to the listener, which decides; neither button
 * closes the dialog by itself.
 */
public class PinDlg extends Dialog {

    public PinDlg(@NonNull Context context, String ok, String cancel, DlgPinListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_pin);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        EditText edit_pin = findViewById(R.id.edit_pin);
        Button btn_ok = findViewById(R.id.btn_ok);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok.setText(ok);
        btn_cancel.setText(cancel);
        btn_ok.setOnClickListener(view -> listener.OnYesClick(this, edit_pin.getText().toString()));
        // Cancel passes the typed text too, so the listener gets the same arguments from both
        // buttons.
        btn_cancel.setOnClickListener(view -> listener.OnCancelClick(this, edit_pin.getText().toString()));
    }

    public interface DlgPinListener {
        void OnYesClick(Dialog dialog, String pin);
        void OnCancelClick(Dialog dialog, String pin);
    }
}
