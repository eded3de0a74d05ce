/*
 * Shows a movie's title, description and poster in an untitled dialog with a transparent
 * background. All three are filled once in the constructor, and Back closes the dialog.
 */
package com.zalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrabex.R;
import com.squareup.picasso.Picasso;

public class MovieInfoDlg extends Dialog {
    private ImageView movie_image;
    private TextView movie_title, movie_description;

    public MovieInfoDlg(@NonNull Context context, String title, String description, String image) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_movie_info);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        movie_image = findViewById(R.id.movie_image);

        movie_title = findViewById(R.id.txt_name);
        movie_description = findViewById(R.id.txt_description);

        movie_title.setText(title);
        movie_description.setText(description);
        // Title and description are already set at this point, so any exception thrown while
        // starting the Picasso load only leaves the image empty. Picasso loads asynchronously, so
        // a download that fails later is not caught here.
        try {
            Picasso.get().load(image).into(movie_image);

        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Dismisses on Back key down and still passes the event on to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

}
