/*
 * Lets the user step an OSD time value up or down by 50 and reports each change straight to the
 * caller. The starting value is read from SharedPreferenceHelper in the constructor. Each step
 * button updates the shown number and calls the listener with the new value, while a tap on the
 * surrounding layout reports the current value unchanged. The dialog itself does not write the
 * value back to preferences.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrabex.R;
import com.zalrabex.apps.SharedPreferenceHelper;

public class OSDDlg extends Dialog implements View.OnClickListener{

    private ImageButton btn_left, btn_right;
    private TextView txt_current;
    private LinearLayout ly_click;
    private SharedPreferenceHelper sharedPreferenceHelper;
    Context context;

    private long osd_time = 0;

    public interface OSDDlgListener {
        void OnYesClick(Dialog dialog, long osdTime);
    }

    private OSDDlgListener listener;
    public OSDDlg(@NonNull Context context, long osdTime, OSDDlgListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Overwritten a few lines below by the stored OSD time, so the osdTime argument never
        // reaches the display.
        this.osd_time = osdTime;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_osd);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        osd_time = sharedPreferenceHelper.getSharedPreferenceOSDTime();

        btn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);



        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        txt_current = findViewById(R.id.txt_current);
        txt_current.setText(String.valueOf(osd_time));

        ly_click = findViewById(R.id.ly_click);
        ly_click.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Worked steps: 120 becomes 70, then 20, and further presses leave it at 20. A value
            // of exactly 50 also stays 50. The listener is called even when no step was taken.
            case R.id.btn_left:
                // The value stays above 0: a step that would reach 0 or less is not taken.
                if (osd_time > 50)
                    osd_time = osd_time - 50;
                txt_current.setText(String.valueOf(osd_time));
                listener.OnYesClick(this, osd_time);
                break;
            case R.id.btn_right:
                // There is no upper bound: each press adds 50, so 20 becomes 70, then 120, and so
                // on.
                osd_time = osd_time + 50;
                txt_current.setText(String.valueOf(osd_time));
                listener.OnYesClick(this, osd_time);
                break;
            // Reports the value without changing it.
            case R.id.ly_click:
                listener.OnYesClick(this, osd_time);
                break;

        }
    }


    /**
     * Back closes the dialog with no extra callback; the listener has already received each change
     * as it happened.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction()== KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            this.dismiss();

        }
        return super.dispatchKeyEvent(event);
    }

}
