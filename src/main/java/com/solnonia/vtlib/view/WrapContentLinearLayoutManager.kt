package com.solnonia.vtlib.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A vertical list whose height follows its rows, for lists inside a scrolling screen. */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun isAutoMeasureEnabled(): Boolean = true
}
