/*
 * Asks whether to reload the portal, taking the title, message and button labels from the current
 * language's word set in the stored app info. Each tap goes to the DialogUpdateListener, and the
 * dialog does not close itself.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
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

public class ReloadDlg extends Dialog {


    Button btn_ok,btn_cancel;
    TextView txt_title,txt_reload;
    WordModels wordModels;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    public ReloadDlg(@NonNull Context context, DialogUpdateListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_reload);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        sharedPreferenceHelper=new SharedPreferenceHelper(context);
        appInfoModel= sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // MyApp.language_pos selects the language entry, and an index outside the stored list
        // makes get throw before any text is set.
        wordModels=appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();

        txt_title=findViewById(R.id.txt_title);
        txt_reload=findViewById(R.id.txt_reload);
        btn_ok=findViewById(R.id.btn_ok);
        btn_cancel=findViewById(R.id.btn_cancel);
       txt_title.setText(wordModels.getReload_portal());
       txt_reload.setText(wordModels.getWould_you_like_to_reload_portal());
       btn_ok.setText(wordModels.getOk());
       btn_cancel.setText(wordModels.getCancel());

        // These lookups return the same buttons as btn_cancel and btn_ok. Cancel maps to the skip
        // callback and OK to the update-now callback, despite the update wording.
        findViewById(R.id.btn_cancel).setOnClickListener(view -> listener.OnUpdateSkipClick(this));
        findViewById(R.id.btn_ok).setOnClickListener(view -> listener.OnUpdateNowClick(this));
    }
    public interface DialogUpdateListener {
        void OnUpdateSkipClick(Dialog dialog);
        void OnUpdateNowClick(Dialog dialog);
    }
}
