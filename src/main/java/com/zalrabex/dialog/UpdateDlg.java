/*
 * Shows a title-less update prompt on a transparent window. Its message and two button labels come
 * from the word set of the selected language, taken from app info stored in shared preferences.
 * Each button closes the dialog and then reports the choice to the listener passed to the
 * constructor.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.WordModels;

public class UpdateDlg extends Dialog {

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels;
    TextView txt_new;
    Button btn_skip, btn_update;


    /**
     * Both callbacks receive this dialog after it has already been dismissed, so they must not
     * expect it to still be showing.
     */
    public interface DialogUpdateListener {
        void OnUpdateSkipClick(Dialog dialog);

        void OnUpdateNowClick(Dialog dialog);
    }

    public UpdateDlg(@NonNull Context context, DialogUpdateListener dialogClickListener) {
        super(context);
        // Must run before setContentView, because requesting a window feature after the content is
        // set throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dlg_update);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // Assumes stored app info exists and that MyApp.language_pos is a valid index into its
        // language list; an index outside the list throws here.
        wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();

        txt_new = findViewById(R.id.txt_new);
        btn_skip = findViewById(R.id.dlg_update_skip_btn);
        btn_update = findViewById(R.id.dlg_update_now_btn);


        txt_new.setText(wordModels.getNew_software_update_available());
        btn_skip.setText(wordModels.getSkip());
        btn_update.setText(wordModels.getUpdate_now());


        findViewById(R.id.dlg_update_skip_btn).setOnClickListener(view -> {
            dismiss();
            dialogClickListener.OnUpdateSkipClick(UpdateDlg.this);
        });
        findViewById(R.id.dlg_update_now_btn).setOnClickListener(view -> {
            dismiss();
            dialogClickListener.OnUpdateNowClick(UpdateDlg.this);
        });
    }
}
