/*
 * Supplies the slides of an AppInfoModel to a ViewPager as SlideFragment pages, one per slider
 * entry. Calling setAppInfoModel swaps the model. Because getItemPosition reports every page as
 * gone, the pager then rebuilds all pages from the new slider list.
 */
package com.zalrabex.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrabex.activity.home.SlideFragment;
import com.zalrabex.models.AppInfoModel;

public class AutoScrollPagerAdapter extends FragmentStatePagerAdapter {
    private AppInfoModel appInfoModel;
    private ViewPager viewPager;


    public AutoScrollPagerAdapter(FragmentManager fm,
                                  ViewPager viewPager,  AppInfoModel appInfoModel) {
        super(fm);
        this.viewPager = viewPager;
        this.appInfoModel = appInfoModel;
    }

    public void setAppInfoModel(AppInfoModel appInfoModel) {
        this.appInfoModel = appInfoModel;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Slides are numbered from 1 for the fragment, so position 0 becomes slide 1 with the
        // first slider entry; appInfoModel and its slider list must be non-null here and in
        // getCount.
        return SlideFragment.newInstance(position + 1, appInfoModel.getSlider().get(position));
    }

    @Override
    public int getCount() {
        return appInfoModel.getSlider().size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }


}
