/*
 * Pages a ViewPager through a list of fragments by wrapping each fragment's existing view in a
 * freshly inflated LinearLayout page. The fragments must already have created their views, since
 * instantiateItem reads getView() and adds that view directly rather than through a fragment
 * transaction. The returned wrapper is the page key: isViewFromObject compares it by identity and
 * destroyItem removes it from the container.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.telsalor.apps.infinitylauncher.R;

import java.util.ArrayList;
import java.util.List;

public class CustomMainScreenPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Fragment> fragmentList = new ArrayList<>();


    public CustomMainScreenPagerAdapter(Context context, List<Fragment> fragments) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragmentList = fragments;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // With a null parent, the root layout parameters declared in the page layout are not
        // applied to the wrapper.
        View itemView = mLayoutInflater.inflate(R.layout.theme_infinity_pagerview_fragment, null);
        LinearLayout mRoot = (LinearLayout) itemView.findViewById(R.id.llRoot);

        // A fragment view can have only one parent, so a page instantiated again first takes it
        // from the page it was in before.
        View page = fragmentList.get(position).getView();
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        mRoot.addView(page);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
