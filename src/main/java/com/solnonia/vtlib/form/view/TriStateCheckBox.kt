/*
 * Image view that cycles an inspection value on each click, shows a drawable for each value and
 * reports clicks to an optional listener.
 */
package com.solnonia.vtlib.form.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.solnonia.vtlib.R

class TriStateCheckBox(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs), View.OnClickListener {

    var value: TriStateValue = TriStateValue.NEUTRAL
        set(value) {
            // The image is set before the field, and setting the value in code never calls the
            // listener.
            when(value) {
                TriStateValue.NA -> setImageResource(R.drawable.insp_na)
                TriStateValue.PASSED -> setImageResource(R.drawable.insp_check)
                TriStateValue.DEFECTIVE -> setImageResource(R.drawable.insp_x)
                TriStateValue.NEUTRAL -> setImageResource(R.drawable.insp_neutral)
            }
            field = value
            invalidate()
        }

    init {
        // Goes through the setter so the neutral image shows from construction.
        value = TriStateValue.NEUTRAL
        setOnClickListener(this)
    }

    var listener : OnValueChangedListener? = null

    interface OnValueChangedListener {
        fun onValueChanged(value: TriStateValue)
    }

    private fun toggleValue() {
        // Click order is NEUTRAL to PASSED to DEFECTIVE to NA, then back to PASSED; clicking never
        // returns to NEUTRAL.
        val v = when(value) {
            TriStateValue.NA, TriStateValue.NEUTRAL -> TriStateValue.PASSED
            TriStateValue.PASSED -> TriStateValue.DEFECTIVE
            TriStateValue.DEFECTIVE -> TriStateValue.NA
        }
        value = v
        listener?.onValueChanged(v)
    }

    override fun onClick(view: View) {
        toggleValue()
    }
}
