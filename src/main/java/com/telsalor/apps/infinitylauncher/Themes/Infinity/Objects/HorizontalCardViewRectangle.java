/*
 * Card view whose height is always half its width, for wide rectangular cards.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class HorizontalCardViewRectangle extends CardView {
    public HorizontalCardViewRectangle(Context context) {
        super(context);
    }

    public HorizontalCardViewRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalCardViewRectangle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The width spec is passed for both axes to the parent measure, then the result is replaced by
     * width by width/2; e.g. a 600 px width gives 600 by 300.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int height = width/2;
        setMeasuredDimension(width, height);
    }
}
