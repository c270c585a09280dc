package com.solnonia.drivertraq.util

import android.os.SystemClock
import android.view.View

/**
 * Passes on a click only when the previous one lies at least [minInterval] ms back, so a quick
 * double tap acts once.
 */
abstract class OnSingleClickListener(private val minInterval: Long = 1000L) : View.OnClickListener {

    private var lastClickTime = 0L

    abstract fun onSingleClick(v: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < minInterval) return
        lastClickTime = now
        onSingleClick(v)
    }
}
