/*
 * Expandable list that, when not scrollable, reports a height tall enough for all of its rows, so
 * an enclosing scroller can show the whole list without the list scrolling itself. The constructor
 * picks scrollability from screen size, then lets the isScrollable XML attribute override it.
 * onMeasure runs the normal measure first. For a height that is not exact, it sums row heights
 * through calcForNewHeight and clamps the sum to any AT_MOST limit.
 */
package com.solnonia.vtlib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.solnonia.vtlib.R;

/**
 * A scrolling or non-scrolling ListView that is designed to work inside a scrolling ScrollView or another ListView.
 * On smaller screens it is non-scrolling by default, which enables it to be nested.  Use the custom attribute
 * isScrollable to specify whether the control should scroll.
 */
public class NestedExpandableListView extends ExpandableListView {
    private boolean isScrollable = true;

    public NestedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default is scrollable only on large or xlarge screens. A null attrs keeps this
        // screen-based value.
        isScrollable = isLargeScreen();

        if (attrs != null) {
            setCustomAttributes(context, attrs);
        }
    }

    private void setCustomAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedExpandableListView, 0, 0);

        try {
            // Passing the current value as the default means an unset attribute keeps the
            // screen-size choice.
            isScrollable = a.getBoolean(R.styleable.NestedExpandableListView_isScrollable, isScrollable);
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            a.recycle();
        }
    }

    private boolean isLargeScreen() {
        // The mask keeps only the size bits of screenLayout, so the other layout flags packed into
        // it do not affect the comparison.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    private int calcForNewHeight(ListAdapter listAdapter, int widthMeasureSpec, int heightMeasureSpec) {
        int totalHeight = 0;
        int count = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Only the first 500 rows are measured. A 700-row list is sized as if it had 500 rows.
            if (i >= 500) {  // cap the number of measured items
                break;
            }

            // A null convertView makes the adapter build a fresh row each time, so no recycled
            // view is altered by this extra measuring.
            View view = listAdapter.getView(i, null, this);

            if (view instanceof ViewGroup) {
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }

            // Each row is measured with the list's own specs, so under AT_MOST a single row can be
            // no taller than the list's limit.
            view.measure(widthMeasureSpec, heightMeasureSpec);
            totalHeight += view.getMeasuredHeight();
            count++; // only count the number of items that has been measured.
        }

        // One divider height is added per measured row. For example, 3 rows of 40 px with a 2 px
        // divider give 120 + 6 = 126.
        return totalHeight + (getDividerHeight() * count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This runs first so getMeasuredWidth and getMeasuredHeight below hold the normal results.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isScrollable) {
            return;
        }

        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // Under EXACTLY the parent fixes the size, so the content height is not computed. A null
        // or empty adapter gives a target of 0.
        if (mode != View.MeasureSpec.EXACTLY) {
            ListAdapter listAdapter = getAdapter();
            int targetHeight = 0;
            if (listAdapter != null && !listAdapter.isEmpty()) {
                targetHeight = calcForNewHeight(listAdapter, widthMeasureSpec, heightMeasureSpec);
            }

            if (mode == View.MeasureSpec.AT_MOST) {
                // For example, content of 900 px with a 600 px limit yields 600.
                height = Math.min(targetHeight, height);
            } else {
                // UNSPECIFIED takes the full summed height, still limited to the first 500 rows.
                height = targetHeight;  // get uncapped height regardless
            }
        } else {
            height = this.getMeasuredHeight();
        }

        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
