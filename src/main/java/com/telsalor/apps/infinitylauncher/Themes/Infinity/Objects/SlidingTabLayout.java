package com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The tab strip under a ViewPager: one tab per page, titled by the adapter's page title or by the
 * page number. The selected tab's indicator line follows the pager while it scrolls, and a tap
 * on a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private ViewPager viewPager;
    private TabStrip tabStrip;
    private TabColorizer tabColorizer;
    private int tabTextColor = Color.WHITE;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The offset runs 0 to 1 towards the next page. Position 1 at 0.5 puts the indicator
            // halfway between tabs 1 and 2.
            tabStrip.moveTo(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the weighted tabs across the full width when they fit on screen.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        // A HorizontalScrollView takes one child, so the strip holds every tab.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // Redraws the strip so the indicator picks up the new colorizer.
        tabStrip.invalidate();
    }

    /**
     * color is the text colour of the tabs themselves.
     */
    public void setCustomTabColorizer(int color, TabColorizer tabColorizer) {
        tabTextColor = color;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(color);
        }
        setCustomTabColorizer(tabColorizer);
    }

    /**
     * Builds one tab per page of the pager's current adapter. Calling it again rebuilds the tabs,
     * and the listener is added to the pager only once.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the old pager so its scrolling stops moving this strip.
        if (this.viewPager != null)
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        // A null pager or adapter leaves the strip empty and adds no listener.
        if (viewPager == null || viewPager.getAdapter() == null)
            return;
        viewPager.addOnPageChangeListener(pageChangeListener);

        PagerAdapter adapter = viewPager.getAdapter();
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A page without a title is numbered from 1, so the third page shows "3".
            tab.setText(title != null ? title : "" + (i + 1));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setTextColor(tabTextColor);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        tabStrip.moveTo(viewPager.getCurrentItem(), 0);
    }

    private int dp(int value) {
        // Truncates, so at density 2.0 dp(12) is 24px and at 1.5 dp(3) is 4px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * The row of tabs; it draws the indicator line under the selected tab, sliding towards the
     * next one by the pager's scroll offset.
     */
    private class TabStrip extends LinearLayout {
        private int selectedPosition = 0;
        private float selectionOffset = 0;
        private Paint indicatorPaint = new Paint();

        TabStrip(Context context) {
            super(context);
            // A ViewGroup skips onDraw by default; without this the indicator is never drawn.
            setWillNotDraw(false);
        }

        void moveTo(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
            View tab = getChildAt(position);
            if (tab != null) {
                // Keeps the selected tab in view while the strip is wider than the screen.
                int x = tab.getLeft() + (int) (offset * tab.getWidth()) - dp(24);
                // The first tabs give a negative x, so it is clamped to 0; the scroll view itself
                // clamps the right end.
                SlidingTabLayout.this.scrollTo(Math.max(x, 0), 0);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(selectedPosition);
            if (tab == null)
                return;
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(selectedPosition + 1);
            // At offset 0, or on the last tab, the indicator sits exactly under the selected tab.
            if (selectionOffset > 0 && next != null) {
                left += selectionOffset * (next.getLeft() - left);
                // With tabs at 0-200 and 200-400 and an offset of 0.25, the line runs from 50 to
                // 250.
                right += selectionOffset * (next.getRight() - right);
            }
            // The colorizer colours by the selected tab; without one the indicator takes the tab
            // text colour.
            indicatorPaint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(selectedPosition) : tabTextColor);
            // A bar 3dp high along the bottom edge of the strip.
            canvas.drawRect(left, getHeight() - dp(3), right, getHeight(), indicatorPaint);
        }
    }
}
