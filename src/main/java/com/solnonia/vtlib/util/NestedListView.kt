package com.solnonia.vtlib.util

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView

/**
 * A list inside a scrolling parent: once told to show all, it measures to the height of all its
 * rows, so the parent scrolls instead of the list.
 */
class NestedListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {

    private var showAll = false

    fun showAll(showAll: Boolean) {
        this.showAll = showAll
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSpec = if (showAll) View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
