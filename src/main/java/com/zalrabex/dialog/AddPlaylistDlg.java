/*
 * Builds a dialog for adding or editing a playlist source. The constructor picks a layout from
 * MyApp.Screen_resolution and pre-fills the name and URL fields. A radio-group listener keeps a
 * type string and the field labels in step with the checked button. The add button hands that type
 * and the current field text to the caller's listener; it neither validates nor dismisses. Editing
 * works by checking the matching radio button after the listener is attached, so new and edited
 * entries go through the same setup path.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;

public class AddPlaylistDlg extends Dialog {
    AppCompatButton add_playlist_btn;
    AppCompatButton dlg_con_help_btn;
    RadioGroup radioGroup;
    EditText playlist_name, playlist_url;
    TextView name_txt, url_txt;
    String type = "";
    String addtype;

    public interface DialogConnectionListener {
        void OnNoClick(Dialog dialog);

        void OnYesClick(Dialog dialog, String type, String name, String url);

    }


    /**
     * editname, editurl and edittype pre-fill the form. When edittype matches no button, nothing
     * is checked and type stays the empty string it started as.
     */
    public AddPlaylistDlg(@NonNull Context context, DialogConnectionListener listener, String editname,
                          String editurl, String edittype,String addtype) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set content View

        if (MyApp.Screen_resolution.equals("Large screen"))

        {
            // Only the exact string "Large screen" selects the large layout. Both layouts must
            // contain every view id looked up below, since each found view is used without a null
            // check.
            setContentView(R.layout.dlg_add_playlist_large);

        }  else {
            setContentView(R.layout.dlg_add_playlist);

        }

        this.addtype=addtype;

        // seting background
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // find all views

        add_playlist_btn = findViewById(R.id.add_playlist_btn);



        radioGroup = findViewById(R.id.radio);


        playlist_name = findViewById(R.id.playlist_name);
        playlist_url = findViewById(R.id.playlist_url);
        name_txt = findViewById(R.id.text_name);
        url_txt = findViewById(R.id.text_url);
        playlist_name.setText(editname);
        playlist_url.setText(editurl);


        // The listener is registered before the edit pre-selection below because
        // radioGroup.check() there fires it. Attaching it later would leave the labels and type
        // unset for an edited entry.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);

                // type starts as the checked button's own label. Only "XTREAM CODES" is rewritten,
                // to "PLAYLIST"; the PORTAL, M3U and FASTCODE labels are passed through unchanged.
                type = radioButton.getText().toString();


                if (type.equals("XTREAM CODES")) {

                    type="PLAYLIST";
                    name_txt.setText("PLAYLIST NAME");
                    url_txt.setText("PLAYLIST URL");
                    add_playlist_btn.setText("ADD PLAYLIST");
                    url_txt.setVisibility(View.VISIBLE);
                    playlist_url.setVisibility(View.VISIBLE);
                }

                else if (type.equals("PORTAL")) {

                    name_txt.setText("PORTAL NAME");
                    url_txt.setText("PORTAL URL");
                    add_playlist_btn.setText("ADD PORTAL");
                    url_txt.setVisibility(View.VISIBLE);
                    playlist_url.setVisibility(View.VISIBLE);
                } else if (type.equals("M3U")) {

                    name_txt.setText("PLAYLIST NAME");
                    url_txt.setText("PLAYLIST URL");
                    add_playlist_btn.setText("ADD PLAYLIST");
                    url_txt.setVisibility(View.VISIBLE);
                    playlist_url.setVisibility(View.VISIBLE);
                } else if (type.equals("FASTCODE")) {

                    // The URL row is hidden for this type, but the add button still reads
                    // playlist_url's text, for example a URL pre-filled from editurl.
                    name_txt.setText("PLAYLIST CODE");
                    url_txt.setVisibility(View.GONE);
                    playlist_url.setVisibility(View.GONE);
                    add_playlist_btn.setText("ADD FASTCODE");

                }



            }
        });


        // An entry opened for editing starts on its type, as if its button were checked;
        // "PLAYLIST" is the XTREAM CODES button.
        for (int id : new int[]{R.id.radio_xtream, R.id.radio_portal, R.id.radio_m3u, R.id.radio_fastcode}) {
            // The match is exact and case-sensitive, so an edittype of "portal" checks no button.
            String label = ((RadioButton) findViewById(id)).getText().toString();
            if (label.equals(edittype) || (label.equals("XTREAM CODES") && "PLAYLIST".equals(edittype)))
                radioGroup.check(id);
        }

        // add playlist onclick event

        add_playlist_btn.setOnClickListener(view -> {

            // The fields are read at click time, so the listener receives whatever was typed in
            // the dialog, along with the type set by the last checked button.
            listener.OnYesClick(AddPlaylistDlg.this,type,playlist_name.getText().toString(),playlist_url.getText().toString());

        });



    }



    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only the Menu key closes the dialog here. Other keys, Back included, go to the default
        // Dialog handling through super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU ) {

            this.dismiss();

        }
        return super.dispatchKeyEvent(event);
    }

}
