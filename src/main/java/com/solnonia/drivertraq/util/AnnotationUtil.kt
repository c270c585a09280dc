/*
 * Sets up one or two annotation text fields for a duty event and reads them back. initAnnotations
 * must run first. It stores the event type and builds a suggestion adapter from the enabled
 * history entries for off-duty, sleeper or on-duty events. It then applies the account rules on
 * predefined versus free text and on showing the second field. validateAnnotations copies the
 * trimmed text into annotationOne and annotationTwo and rejects short yard-move or
 * personal-conveyance notes, while the other methods push text, visibility, enabled state and
 * keyboard hiding to both fields.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.hos_rules.model.EventType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView

class AnnotationUtil(
    private val context: Context,
    private val acctPropUtils: AccountPropertyUtil,
    private val devicePrefs: VtDevicePreferences,
    annotationOneATV: AnnotationAutoCompleteTextView,
    private val annotationTwoATV: AnnotationAutoCompleteTextView? = null,
    private val annotationTwoWrapper: TextInputLayout? = null
) {

    private val annotationOneATV: AnnotationAutoCompleteTextView? = annotationOneATV
    /**
     * Set by initAnnotations and read by validateAnnotations to pick a rule; it stays null until
     * initAnnotations runs.
     */
    private var eventType: EventType? = null
    var annotationOne: String
        private set
    /**
     * Holds at most one entry. It is filled only when a second field exists and historyMaxNumber
     * is 2; otherwise it keeps whatever value it had before.
     */
    var annotationTwo: List<String>
        private set

    init {
        annotationOne = ""
        annotationTwo = ArrayList()
    }

    fun initAnnotations(eventType: EventType? = null) {
        this.eventType = eventType
        // Example: an offDuty event gets only the enabled entries of historyListOffDuty, while any
        // other type, null included, gets an empty adapter.
        val historyAdapter = when {
            eventType == EventType.offDuty -> AnnotationArrayAdapter(
                    context, R.layout.lesspadding_spinner_item, android.R.id.text1,
                    acctPropUtils.historyListOffDuty.filter { it.isEnabled }.toMutableList(), devicePrefs)

            eventType == EventType.sleeper -> AnnotationArrayAdapter(context,
                    R.layout.lesspadding_spinner_item,
                    android.R.id.text1,
                    acctPropUtils.historyListSleeper.filter { it.isEnabled }.toMutableList(),
                    devicePrefs)

            eventType == EventType.onDuty -> AnnotationArrayAdapter(context,
                    R.layout.lesspadding_spinner_item,
                    android.R.id.text1,
                    acctPropUtils.historyListOnDuty.filter { it.isEnabled }.toMutableList(),
                    devicePrefs)

            else -> AnnotationArrayAdapter(context,
                    R.layout.lesspadding_spinner_item,
                    android.R.id.text1,
                    emptyList<EditReason>(),
                    devicePrefs)
        }
        configureSingleAnnotation(annotationOneATV!!, historyAdapter)

        // Any value other than 1 or 2 leaves the second field untouched.
        when (acctPropUtils.historyMaxNumber) {
            1 -> {
                annotationTwoWrapper?.visibility = View.GONE; annotationTwoATV?.setText("")
            }

            2 -> {
                annotationTwoWrapper?.visibility = View.VISIBLE
                // Both fields share the same adapter instance.
                annotationTwoATV?.let { configureSingleAnnotation(it, historyAdapter) }
            }
        }
    }

    private fun configureSingleAnnotation(editTextView: AnnotationAutoCompleteTextView, historyAdapter: AnnotationArrayAdapter) {
        if (acctPropUtils.useHistoryPredefinedAnnotation) editTextView.setAdapter(historyAdapter)
        // With free annotation off, input type 0 and a null key listener block typing, so the text
        // can come only from adapter picks.
        if (!acctPropUtils.useHistoryFreeAnnotation) {
            editTextView.inputType = 0
            editTextView.keyListener = null
        }
        // The lambda tells the view whether the adapter holds any suggestions.
        editTextView.initialize { historyAdapter.count > 0 }
    }

    fun validateAnnotations(): Boolean {
        annotationOne = annotationOneATV?.text.toString().trim()
        when {
            // The three duty statuses have no length rule; the second note is captured only when
            // the account allows two.
            eventType == EventType.onDuty || eventType == EventType.offDuty || eventType == EventType.sleeper -> {
                if (annotationTwoATV != null && acctPropUtils.historyMaxNumber == 2) {
                    annotationTwo = mutableListOf(annotationTwoATV.text.toString().trim())
                }
            }

            ((eventType == EventType.yardMoves) || (eventType == EventType.personalConveyance)) -> if (annotationOne.length < 4) {
                // Yard moves and personal conveyance need a trimmed first note of at least four
                // characters. For example, "abc" fails, sets the error on the field and moves
                // focus to it.
                annotationOneATV?.error = context.getString(R.string.scd_annotation_error)
                annotationOneATV?.requestFocus()
                return false
            }
        }

        // Other event types, null included, pass without any check.
        return true
    }

    /**
     * Only the first element of a note list is shown; an empty list gives an empty string.
     */
    fun getTextFromNote2List(note2: List<String>) = if (note2.isNotEmpty()) note2[0] else ""
    fun setText(note: String, note2: List<String>) {
        annotationOneATV?.setText(note)
        annotationTwoATV?.setText(getTextFromNote2List(note2))
    }

    /**
     * The getter returns the last value set, starting at 0, and not the views' current state.
     */
    var visibility: Int = 0
        set(newVisibility) {
            annotationOneATV?.visibility = newVisibility
            annotationTwoATV?.visibility = newVisibility
            field = newVisibility
        }

    fun setEnabled(enabled: Boolean) {
        annotationOneATV?.isEnabled = enabled
        annotationTwoATV?.isEnabled = enabled
    }

    /**
     * Only visible fields are asked to close the keyboard.
     */
    fun hideKeyboardIfVisible() {
        if (annotationOneATV?.visibility == View.VISIBLE) {
            annotationOneATV?.hideKeyboard()
        }

        if (annotationTwoATV?.visibility == View.VISIBLE) {
            annotationTwoATV?.hideKeyboard()
        }
    }
}

/**
 * Asks the input method manager to close the soft keyboard tied to this view's window, with no
 * flags.
 */
private fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}
