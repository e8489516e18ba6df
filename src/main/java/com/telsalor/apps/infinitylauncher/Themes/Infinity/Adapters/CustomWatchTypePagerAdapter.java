/*
 * Pages a ViewPager through a list of CalendarView objects, each supplying its own root view,
 * scaled uniformly by rescalle. Colour changes reach every CalendarView in two ways.
 * updateColorhelper pushes new colours into the shared helper and each view, and the listener set
 * on the helper in instantiateItem recolours every view when the helper reports extracted colours.
 * The page key is the CalendarView's root view itself; isViewFromObject and destroyItem cast it to
 * LinearLayout, so getCalendarView must return a LinearLayout.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.CalendarView;

import java.util.ArrayList;
import java.util.List;

public class CustomWatchTypePagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CalendarView> watchTypes = new ArrayList<>();
    private Helper.ColorHelper colorHelper;
    /**
     * Stays 1f with the three-argument constructor, so pages keep their natural size; a scale of
     * 0.8f would draw each page at 80% width and height around its pivot.
     */
    private float rescalle = 1f;

    public CustomWatchTypePagerAdapter(Context context, List<CalendarView> mWatchTypes, float scale, Helper.ColorHelper mColorHelper) {
        mContext = context;
        watchTypes = mWatchTypes;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colorHelper = mColorHelper;
        rescalle = scale;
    }

    public CustomWatchTypePagerAdapter(Context context, List<CalendarView> mWatchTypes, Helper.ColorHelper mColorHelper) {
        mContext = context;
        watchTypes = mWatchTypes;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colorHelper = mColorHelper;
    }

    public void updateColorhelper(Helper.ColorHelper mColorHelper) {
        // The helper is updated in place rather than replaced, so the same object that carries the
        // page listener set in instantiateItem stays in use.
        colorHelper.updateColor(mColorHelper);

        for (int x = 0; x < watchTypes.size(); x++) {
            watchTypes.get(x).updateColor(mColorHelper);
        }
    }

    @Override
    public int getCount() {
        return watchTypes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The same view object is handed out each time a position is instantiated, with the scale
        // reapplied.
        View mRoot = watchTypes.get(position).getCalendarView();
        mRoot.setScaleX(rescalle);
        mRoot.setScaleY(rescalle);

        // Only one listener is kept on the helper at a time: each page instantiation replaces the
        // previous one, so the listener recolours every page, as updateColorhelper does.
        colorHelper.setOnColorChengedListenner(new Helper.onExtractColorsListenner() {
            @Override
            public void onExtract(Helper.ColorHelper colorHelper) {
                for (int x = 0; x < watchTypes.size(); x++) {
                    watchTypes.get(x).updateColor(colorHelper);
                }
            }
        });

        container.addView(mRoot);

        return mRoot;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
