/*
 * Linear layout that keeps its given width and sets its height to a proportion of a base size,
 * with the proportion read from the heightProportion attribute or set in code.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telsalor.apps.infinitylauncher.R;

public class HorizontalLinearLayoutSquered extends LinearLayout {
    /**
     * Height as a fraction of the base size; it is read from attributes by the two- and
     * three-argument constructors.
     */
    private float HeightProportion = 1;

    /**
     * Leaves HeightProportion at 1 since no attributes are read.
     */
    public HorizontalLinearLayoutSquered(Context context) {
        super(context);
    }

    public HorizontalLinearLayoutSquered(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public HorizontalLinearLayoutSquered(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.HorizontalLinearLayoutSquered, defStyleAttr, 0);

        // Reads heightProportion with a default of 1, and recycles the array right away.
        HeightProportion = a.getFloat(R.styleable.HorizontalLinearLayoutSquered_heightProportion, 1);
        a.recycle();
    }
    /**
     * Takes effect at the next measure pass; nothing here requests one.
     */
    public void setHeightProportion(float prop) {
        HeightProportion = prop;
    }

    /**
     * Base size is the smaller of width and height, or the width when the height is 0; the
     * proportion is cut to whole hundredths. Example: width 400, height 1000, proportion 0.755
     * gives 400 by 400*75/100 = 300.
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
        setMeasuredDimension(width, size *(int)(HeightProportion*100)/100);
    }
}
