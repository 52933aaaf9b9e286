/*
 * A scroll view whose height can be capped. When the cap is positive, onMeasure replaces the
 * parent's height spec with an AT_MOST spec of the cap, so shorter content wraps and taller
 * content scrolls.
 */
package com.quaviro.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class MaxHeightNestedScrollView extends NestedScrollView {

    public MaxHeightNestedScrollView(Context context) {
        super(context);
    }

    public MaxHeightNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cap in pixels; -1, or any value of zero or less, leaves measuring unchanged.
     */
    private int mMaxHeight = -1;

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        // Remeasure so a new cap applies at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
