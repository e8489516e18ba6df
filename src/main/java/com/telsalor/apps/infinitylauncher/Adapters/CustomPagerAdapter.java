package com.telsalor.apps.infinitylauncher.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager whose pages are the given views, in order; each view is its own page key.
 */
public class CustomPagerAdapter extends PagerAdapter {

    /**
     * Only the pages list is used; the context is kept but never read here.
     */
    private Context mContext;
    private List<View> pages;

    public CustomPagerAdapter(Context context, List<View> pages) {
        mContext = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // The count follows the list as it stands. A change to the list reaches the pager only
        // after notifyDataSetChanged on this adapter.
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches its key by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A page kept from an earlier layout (the screen rebuilds it on a configuration change)
        // still has the old pager as parent, and a view can have only one.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the list, so instantiateItem can add it again when the page comes back
        // into range.
        container.removeView((View) object);
    }
}
