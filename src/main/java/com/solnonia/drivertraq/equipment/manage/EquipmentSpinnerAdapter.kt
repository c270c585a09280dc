/*
 * The adapter displays shown, which begins as the given list. Filtering always searches that full
 * list and swaps in the matches, and resetTempData swaps in a copy of the full list again. The
 * closed field and the drop-down rows both get the item's name through nameView.
 */
package com.solnonia.drivertraq.equipment.manage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.solnonia.vtlib.util.EquipmentUtil.AssetDisplayWrapper

/**
 * Equipment names for a pick-or-type field: typing narrows the list to names containing the text.
 * The list it is given may be refilled later; resetTempData then shows all of it again.
 */
class EquipmentSpinnerAdapter(
    context: Context,
    private val resource: Int,
    private val equipments: List<AssetDisplayWrapper>
) : BaseAdapter(), Filterable {

    private val inflater = LayoutInflater.from(context)
    /**
     * Until setDropDownViewResource is called, drop-down rows use the same layout as the field.
     */
    private var dropDownResource = resource
    private var shown: List<AssetDisplayWrapper> = equipments

    fun setDropDownViewResource(resource: Int) {
        dropDownResource = resource
    }

    fun resetTempData() {
        shown = equipments.toList()
        notifyDataSetChanged()
    }

    override fun getCount() = shown.size

    override fun getItem(position: Int) = shown[position]

    override fun getItemId(position: Int) = shown[position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
        nameView(convertView ?: inflater.inflate(resource, parent, false), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup) =
        nameView(convertView ?: inflater.inflate(dropDownResource, parent, false), position)

    /**
     * The layout must be a TextView itself or contain one with id android.R.id.text1; the name
     * goes there.
     */
    private fun nameView(view: View, position: Int): View {
        ((view as? TextView) ?: view.findViewById(android.R.id.text1)).text = shown[position].name
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        // Filter runs this on a worker thread and publishResults on the UI thread, so shown only
        // changes on the UI thread.
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            // Searching the full list means deleting typed characters widens the matches again;
            // null or empty text matches everything, and "tr" matches both "Trailer 7" and "Petrol
            // truck" regardless of case.
            val matching = equipments.filter { constraint.isNullOrEmpty() || it.name.contains(constraint, ignoreCase = true) }
            values = matching
            count = matching.size
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            shown = results.values as List<AssetDisplayWrapper>
            notifyDataSetChanged()
        }

        // Picking an item puts its name, not its toString, into the field.
        override fun convertResultToString(resultValue: Any?) = (resultValue as AssetDisplayWrapper).name
    }
}
