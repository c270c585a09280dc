package com.solnonia.drivertraq.util

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.solnonia.vtlib.R

/**
 * Alternating backgrounds for list rows: even rows and odd rows differ, so long lists stay readable.
 */
class ListViewUtil(private val context: Context) {

    fun applyAlternateRowColors(row: View?, position: Int) {
        row?.setBackgroundResource(if (position % 2 == 0) R.drawable.list_view_even_row else R.drawable.list_view_odd_row)
    }

    /**
     * PDF pages are always printed light, whatever the screen theme, so fixed colours are used.
     */
    fun applyAlternateRowColorsPDF(row: View, position: Int) {
        row.setBackgroundColor(ContextCompat.getColor(context, if (position % 2 == 0) R.color.pdf_even_row else R.color.pdf_odd_row))
    }
}
