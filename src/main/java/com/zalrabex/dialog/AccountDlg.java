/*
 * Shows a read-only account summary dialog. The constructor fills every text view once, from the
 * app info stored through SharedPreferenceHelper and from static values held on MyApp (user, MAC
 * address, trial state, connection counts). Nothing is refreshed afterwards, so those MyApp values
 * must be set before the dialog is built.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.AppInfoModel;

import java.text.SimpleDateFormat;

public class AccountDlg extends Dialog {
    TextView txt_exp_date, user_account, user, created_at, is_trial, txt_mac, active_connections, max_connections, account_state;

    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    long milli_second = 0;
    long mili_created = 0;
    public interface DialogMacListener {
        void OnYesClick(Dialog dialog);
    }



  public   AccountDlg(@NonNull Context context, DialogMacListener listener) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_account);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();


        txt_exp_date = findViewById(R.id.txt_expire);

        user_account = findViewById(R.id.user_account);
        // The label comes from the word set of the language at MyApp.language_pos, so that index
        // must be valid for the stored language list or get() throws.
        user_account.setText(appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel().getUser_account());

        user = findViewById(R.id.username);
        created_at = findViewById(R.id.txt_created);


        is_trial = findViewById(R.id.txt_trial);

        txt_mac = findViewById(R.id.mac);
        // toUpperCase() is called directly on MyApp.mac_address, so it must already be set when
        // the dialog is created.
        txt_mac.setText(MyApp.mac_address.toUpperCase());

        active_connections = findViewById(R.id.txt_connection);
        max_connections = findViewById(R.id.txt_max);
        account_state = findViewById(R.id.txt_active);



        // Any exception while reading the stored expiry date shows the text "unlimited" instead,
        // so the constructor still finishes.
        try {
            txt_exp_date.setText(appInfoModel.getExpiredDate());
        } catch (Exception e) {
            txt_exp_date.setText("unlimited");
        }
        


        account_state.setText(MyApp.is_trail);
        user.setText(MyApp.user);

        String accountstate = MyApp.is_trail;
        // Only the exact, case-sensitive string "Active" gets the red background. Any other value,
        // and null, gets gray; for example, "active" and "Expired" both show gray.
        if (accountstate!=null){
            if (accountstate.equals("Active")){
                account_state.setBackgroundColor(getContext().getResources().getColor(R.color.red));
            }
            else {

                account_state.setBackgroundColor(getContext().getResources().getColor(R.color.gray));
            }

        }
        else {

            account_state.setBackgroundColor(getContext().getResources().getColor(R.color.gray));
        }


        active_connections.setText( MyApp.active_cons);
        max_connections.setText( MyApp.max_cons);
    }





    /**
     * Back and D-pad centre both close the dialog on key down, and the event is still passed to
     * super afterward.
     */
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getAction()== KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            this.dismiss();

        }

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()== KeyEvent.KEYCODE_DPAD_CENTER) {

         this.dismiss();


        }
        return super.dispatchKeyEvent(event);
    }

}
