/*
 * Shows one slider page as a fragment that keeps its page number and image link in its arguments
 * bundle. newInstance stores both under the two keys. onCreateView reads them back with
 * requireArguments(), so a fragment built with the plain constructor and no arguments throws
 * there. The inflated image view gets the page number as its content description, and Picasso
 * loads the link into it.
 */
package com.zalrabex.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrabex.R;
import com.squareup.picasso.Picasso;

/**
 * One page of the home slider: the image at a slider URL of the app info.
 */
public class SlideFragment extends Fragment {
    private static final String ARG_PAGE = "page";
    private static final String ARG_IMAGE = "image";

    /**
     * page is the slide's number, counted from 1.
     */
    public static Fragment newInstance(int page, String image) {
        SlideFragment fragment = new SlideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putString(ARG_IMAGE, image);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide, container, false);
        ImageView slide_image = view.findViewById(R.id.slide_image);
        // The number becomes text: page 3 gives the description "3".
        slide_image.setContentDescription(String.valueOf(requireArguments().getInt(ARG_PAGE)));
        Picasso.get()
                .load(requireArguments().getString(ARG_IMAGE))
                .placeholder(R.drawable.background)
                .error(R.drawable.background)
                .into(slide_image);
        return view;
    }
}
