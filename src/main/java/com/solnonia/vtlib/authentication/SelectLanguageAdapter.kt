/*
 * Lets ArrayAdapter inflate or reuse each row and drop-down view, then overwrites its text with
 * the language's name in that language.
 */
package com.solnonia.vtlib.authentication

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnonia.vtlib.model.impl.VtLanguage

/**
 * Lists languages by their own names ("English", "Français"). The row layout is a TextView.
 */
class SelectLanguageAdapter(context: Context, resource: Int, languages: List<VtLanguage>) :
    ArrayAdapter<VtLanguage>(context, resource, languages) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
        label(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup) =
        label(super.getDropDownView(position, convertView, parent), position)

    /**
     * The cast needs the row's root view to be a TextView. The first letter is title-cased in the
     * language's own locale, so français becomes Français.
     */
    private fun label(view: View, position: Int): View {
        val locale = getItem(position)!!.locale
        (view as TextView).text = locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }
        return view
    }
}
