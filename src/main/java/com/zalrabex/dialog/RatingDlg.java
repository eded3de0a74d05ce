/*
 * Offers three rating choices (later, now and no) and passes each tap to a DialogUpdateListener
 * along with this dialog. It never dismisses itself, so closing is up to the listener.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.annotation.NonNull;

import com.zalrabex.R;

public class RatingDlg extends Dialog {

    public RatingDlg(@NonNull Context context, DialogUpdateListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_rate);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The listener is only captured by these lambdas, not stored, and must be non-null by the
        // time a button is tapped.
        findViewById(R.id.btn_later).setOnClickListener(view -> listener.OnRateLaterClick(this));
        findViewById(R.id.btn_rate).setOnClickListener(view -> listener.OnRateNowClick(this));
        findViewById(R.id.btn_no).setOnClickListener(view -> listener.OnRateNoClick(this));
    }

    public interface DialogUpdateListener {
        void OnRateLaterClick(Dialog dialog);
        void OnRateNowClick(Dialog dialog);
        void OnRateNoClick(Dialog dialog);
    }
}
