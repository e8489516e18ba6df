/*
 * Linear layout that measures itself as a 2:1 rectangle sized from the smaller of its two given
 * dimensions.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HorizontalLinearLayoutRectangle extends LinearLayout {
    public HorizontalLinearLayoutRectangle(Context context) {
        super(context);
    }

    public HorizontalLinearLayoutRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HorizontalLinearLayoutRectangle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    /**
     * Base size is the smaller of width and height, or the width when the height size is 0; e.g.
     * 400 by 300 measures 300 by 150, while 400 by 0 measures 400 by 200.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = width;
        if (height > width) size = width;
        else size = height;
        if(height==0) size = width;
        setMeasuredDimension(size, size /2);

    }
}
