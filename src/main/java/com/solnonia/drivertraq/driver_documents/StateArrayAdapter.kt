/*
 * Spinner adapter that shows each StateCountry as its state name followed by its name in
 * parentheses. The closed view and the drop-down view both go through createViewFromResource with
 * the same layout, dropDownViewResource. That layout's root must be a TextView.
 */
package com.solnonia.drivertraq.driver_documents

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnonia.hos_rules.model.StateCountry

class StateArrayAdapter(context: Context, resource: Int, states: ArrayList<StateCountry>) :
    ArrayAdapter<StateCountry>(context, resource, states) {

    /**
     * Starts as the constructor's layout. Because getView also reads it, setDropDownViewResource
     * changes the closed view too.
     */
    private var dropDownViewResource: Int = resource
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, dropDownViewResource)
    }

    private fun createViewFromResource(position: Int, convertView: View?, parent: ViewGroup, resource: Int): View {
        val view: View
        val text: TextView

        // Reuses the recycled view when one is passed and inflates a new one otherwise.
        if (convertView == null)
            view = inflater.inflate(resource, parent, false)
        else
            view = convertView

        val location: StateCountry? = getItem(position)
        // The cast fails at runtime unless the layout root is a TextView.
        text = view as TextView
        // A null item gives empty text. A stateName "Texas" with name "TX" gives "Texas (TX)".
        text.text = if (location == null) "" else location.stateName + " (" + location.name + ")"

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, dropDownViewResource)
    }

    /**
     * Stores the layout here rather than in the base class, so the base's own drop-down layout is
     * not changed.
     */
    override fun setDropDownViewResource(resource: Int) {
        this.dropDownViewResource = resource
    }
}
