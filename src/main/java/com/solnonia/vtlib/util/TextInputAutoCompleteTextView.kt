package com.solnonia.vtlib.util

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout

/**
 * An auto-complete field that sits in a TextInputLayout and gives the keyboard the layout's hint,
 * as TextInputEditText does.
 */
class TextInputAutoCompleteTextView(context: Context, attrs: AttributeSet?) : AppCompatAutoCompleteTextView(context, attrs) {

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs)
        if (outAttrs.hintText == null) {
            var p = parent
            while (p != null && p !is TextInputLayout) p = p.parent
            outAttrs.hintText = (p as? TextInputLayout)?.hint
        }
        return connection
    }
}
