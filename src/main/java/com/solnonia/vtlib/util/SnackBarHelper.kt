package com.solnonia.vtlib.util

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Shows [message] in a snackbar on [view], long by default or for the duration set in milliseconds.
 */
class SnackBarHelper(private val context: Context, private val view: View, private val message: String) {

    private var duration = Snackbar.LENGTH_LONG

    fun setSnackBarDuration(durationMillis: Int) {
        duration = durationMillis
    }

    fun showSnackBar() {
        Snackbar.make(view, message, duration).show()
    }
}
