package com.solnonia.vtlib.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * An annotation field that offers the predefined annotations as soon as it is focused or tapped,
 * without typing first, whenever [initialize]'s condition holds.
 */
class AnnotationAutoCompleteTextView(context: Context, attrs: AttributeSet?) : AppCompatAutoCompleteTextView(context, attrs) {

    private var hasSuggestions: () -> Boolean = { false }

    fun initialize(hasSuggestions: () -> Boolean) {
        this.hasSuggestions = hasSuggestions
        setOnFocusChangeListener { _, hasFocus -> if (hasFocus) showSuggestions() }
        setOnClickListener { showSuggestions() }
    }

    private fun showSuggestions() {
        if (hasSuggestions() && windowToken != null) showDropDown()
    }

    override fun enoughToFilter(): Boolean = true
}
