package com.solnonia.hvat.main_activity_drawer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/** The rows of the navigation drawer: each item's icon and title. */
class MainActivityDrawerListAdapter(context: Context, items: MutableList<MainActivityDrawerItem>) :
    ArrayAdapter<MainActivityDrawerItem>(context, android.R.layout.simple_list_item_activated_1, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = super.getView(position, convertView, parent) as TextView
        val item = getItem(position)!!
        row.text = item.title
        // Items without an icon have -1.
        row.setCompoundDrawablesWithIntrinsicBounds(if (item.icon == -1) 0 else item.icon, 0, 0, 0)
        return row
    }
}
