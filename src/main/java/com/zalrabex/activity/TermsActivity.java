/*
 * Shows terms text passed in the "terms" intent extra and records acceptance before the app moves
 * on to MainActivity. onCreate loads the background image and localizes the button and title
 * labels from the app info JSON stored under the "name" preference. It then wires four buttons:
 * agree stores the terms flag and opens MainActivity, disagree reveals an in-layout exit dialog,
 * the dialog's yes button ends the whole app, and its no button hides the dialog again.
 * dispatchKeyEvent gives the remote's center key the same accept path as agree whenever focus is
 * outside the disagree and dialog buttons.
 */
package com.zalrabex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.zalrabex.MainActivity;
import com.zalrabex.R;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.WordModels;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsActivity extends AppCompatActivity {

    AppCompatButton agree_btn, disagree_btn;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels;
    TextView contact_value;
    TextView terms_title;
    /**
     * exit_background and exit_dlg_lyt together form the confirm-exit overlay; only the disagree
     * button shows them and only the no button hides them.
     */
    ImageView exit_background;
    LinearLayout exit_dlg_lyt;
    AppCompatButton yes, no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms);
        String terms = getIntent().getStringExtra("terms");

        sharedPreferenceHelper = new SharedPreferenceHelper(TermsActivity.this);

        agree_btn = findViewById(R.id.agree_btn);
        disagree_btn = findViewById(R.id.disagree_btn);

        exit_background = findViewById(R.id.exit_background);
        exit_dlg_lyt = findViewById(R.id.exit_dlg_lyt);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);

        contact_value = findViewById(R.id.contact_value);
        terms_title = findViewById(R.id.terms_title);

        SharedPreferences sharedpreferences = getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        String appinfo = sharedpreferences.getString("name", "");

        ImageView imageView =  findViewById(R.id.image_background);
        try {
            // A Constants.Fix_background value of "1" pins the bundled background drawable; any
            // other value loads the theme URL kept in preferences, with the same drawable as
            // placeholder and error image.
            if (Constants.Fix_background.equals("1")) {
                Picasso.get().load(R.drawable.background).placeholder(R.drawable.background)
                        .error(R.drawable.background).into(imageView);
            } else {
                Picasso.get().load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(imageView);
            }
        }catch (Exception e){
            // Any exception while building the request falls back to the bundled drawable, this
            // time without placeholder or error image.
            Picasso.get().load(R.drawable.background).into(imageView);
        }

        JSONObject obj1 = null;
        try {
            // The string is parsed once as a JSONObject and then handed to Gson as text; a
            // JSONException is only logged and leaves appInfoModel null.
            obj1 = new JSONObject(appinfo);
            appInfoModel = new Gson().fromJson(obj1.toString(), AppInfoModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without a parsable "name" preference the labels keep their layout text.
        if (appInfoModel != null) {
            // MyApp.language_pos is used directly as an index, so it must be within the range of
            // the stored language list.
            wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();

            agree_btn.setText(wordModels.getAgree());
            disagree_btn.setText(wordModels.getDisagree());
            terms_title.setText(wordModels.getTerms_Conditions());
        }

        contact_value.setText(Html.fromHtml(terms));
        // ScrollingMovementMethod lets the text view scroll its own content, and taking focus puts
        // the remote's D-pad on the terms text first.
        contact_value.setMovementMethod(new ScrollingMovementMethod());
        contact_value.requestFocus();

        agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The accepted flag is written before MainActivity starts, and finish removes this
                // screen so back does not return to the terms.
                sharedPreferenceHelper.setSharedPreferenceTerms(true);
                Intent intent = new Intent(TermsActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        disagree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_background.setVisibility(View.VISIBLE);
                exit_dlg_lyt.setVisibility(View.VISIBLE);
                // Moving focus to yes keeps the remote inside the dialog and also stops
                // dispatchKeyEvent from treating the center key as acceptance.
                yes.requestFocus();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and the task's activities below it with the
                // same affinity, and System.exit then ends the process, so declining quits the app
                // outright.
                finish();
                finishAffinity();
                System.exit(0);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_background.setVisibility(View.GONE);
                exit_dlg_lyt.setVisibility(View.GONE);
                // Returning focus to agree after the overlay is hidden keeps the D-pad on a
                // visible control.
                agree_btn.requestFocus();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        try {
            // Only key-down events are examined, so each press is acted on at most once here.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {

                    case KeyEvent.KEYCODE_DPAD_CENTER:

                        // Center key accepts the terms unless the exit dialog or disagree button is focused
                        if (!disagree_btn.hasFocus()&&!yes.hasFocus()&&!no.hasFocus()) {

                            sharedPreferenceHelper.setSharedPreferenceTerms(true);
                            startActivity(new Intent(TermsActivity.this, MainActivity.class));
                            finish();
                            // Consumed, so the key-up does not click the focused agree button too.
                            return true;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every other event is passed on, so focused buttons still get their normal clicks.
        return super.dispatchKeyEvent(event);
    }
}
