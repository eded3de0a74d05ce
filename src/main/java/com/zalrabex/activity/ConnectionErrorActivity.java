/*
 * Fullscreen help page for a lost connection. It loads the stored app info through
 * SharedPreferenceHelper, takes the word set of the language at MyApp.language_pos, and puts its
 * step, unplug, wifi, contact and "still" texts into eight labels. BACK closes it.
 */
package com.zalrabex.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.WordModels;

public class ConnectionErrorActivity extends AppCompatActivity {
    AppInfoModel appInfoModel;
    TextView txt_step1, txt_step2, txt_step3, txt_step4, txt_unplug, txt_check_wifi, txt_contact, txt_still;
    WordModels wordModels;
    SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_error);
        // Fullscreen is requested after the content view is set, which hides the status bar for
        // this page.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // This store is written by SharedPreferenceHelper.setSharedPreferenceAppInfo, as in
        // BuyProVersion's reload.
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // No noLocalData check guards this lookup, so stored app info whose language list reaches
        // language_pos is a precondition for opening this page.
        wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();

        txt_step1 = findViewById(R.id.txt_step1);
        txt_step2 = findViewById(R.id.txt_step2);
        txt_step3 = findViewById(R.id.txt_step3);
        txt_step4 = findViewById(R.id.txt_step4);

        txt_unplug = findViewById(R.id.txt_unplug);
        txt_check_wifi = findViewById(R.id.txt_check_wifi);
        txt_contact = findViewById(R.id.txt_contact);
        txt_still = findViewById(R.id.txt_still);

        txt_step1.setText(wordModels.getStep_1());
        txt_step2.setText(wordModels.getStep_2());
        txt_step3.setText(wordModels.getStep_3());
        txt_step4.setText(wordModels.getStep_4());

        txt_unplug.setText(wordModels.getUnplug());
        txt_check_wifi.setText(wordModels.getCheck_wifi());
        txt_contact.setText(wordModels.getContact());
        txt_still.setText(wordModels.getStill());
    }

    /**
     * Only key-down events are inspected. All events, BACK included, are still passed on to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // BACK closes only this page, and the event still goes to super.
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
