package com.solnonia.vtlib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.solnonia.vtlib.R;

/**
 * A scrolling ScrollView that works within a non-scrolling parent.
 * By default it scrolls only on smaller screens; scrolling on large
 * screens in portrait can be enabled in the xml layout.
 */

public class NestedScrollView extends ScrollView {
    private boolean isScrollable = false;
    private boolean ignoreScrollToTop = false;

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default here is the opposite of NestedExpandableListView: this view scrolls only on
        // screens that are not large or xlarge.
        isScrollable = !isLargeScreen();
        setCustomAttributes(context, attrs);
    }

    private void setCustomAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollView, 0, 0);

        try {
            boolean allowScrollOnLandscape = a.getBoolean(R.styleable.NestedScrollView_allowScrollOnLargePortrait, false);
            int orientation = getResources().getConfiguration().orientation;

            //Enable scrolling on a large screen but only if portrait mode.
            if (orientation == Configuration.ORIENTATION_PORTRAIT && isLargeScreen()) {
                // On a large portrait screen the attribute can only turn scrolling on, never off.
                // In every other configuration the attribute is ignored.
                isScrollable = allowScrollOnLandscape || isScrollable;
            }
        } finally {
            a.recycle();
        }
    }

    private boolean isLargeScreen() {
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // When scrolling is off, ACTION_DOWN is not consumed, so the rest of the gesture goes
            // elsewhere.
            return isScrollable && super.onTouchEvent(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScrollable) {
            // After the first intercept check while scrollable, onMeasure stops resetting to the
            // top for the rest of this view's life.
            ignoreScrollToTop = true;
            return super.onInterceptTouchEvent(ev);
        } else {
            // When not scrollable, this view never takes touches away from its children.
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /*
         * Keep the scroll position at the top (x, y)=(0,0) after every measure
         * until scrolling has been intercepted once.
         */
        if (!ignoreScrollToTop) {
            this.scrollTo(0, 0);
        }
    }
}
