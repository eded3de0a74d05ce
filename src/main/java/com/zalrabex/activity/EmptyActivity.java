/*
 * Fullscreen page that shows the string passed in the "msg" intent extra and closes on BACK.
 */
package com.zalrabex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrabex.R;

public class EmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent i = getIntent();
        // If the caller passes no "msg" extra, this is null and the label shows no text.
        String value = i.getStringExtra("msg");

        TextView empty_msg = findViewById(R.id.empty_msg);
        empty_msg.setText(value);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        getCurrentFocus();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // BACK closes the page.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        // Every event still reaches super, after finish has run for BACK.
        return super.dispatchKeyEvent(event);
    }
}
