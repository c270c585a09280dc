/*
 * Lists every stored job site on a two-line row, with its name above its full address. The sites
 * are read once, when the view is created, so sites stored later show only after the view is built
 * again. With no sites, the list shows an empty-state message instead.
 */
package com.solnonia.hvat.jobsite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.util.VtFragment

/** The job sites of the account, with their addresses. */
class JobSiteListFragment : VtFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_list, container, false)
        val listView = view.findViewById<ListView>(R.id.list)
        // ListView shows this view in place of the list whenever the adapter has no rows.
        listView.emptyView = view.findViewById<TextView>(android.R.id.empty).apply { setText(R.string.no_job_sites) }
        listView.adapter = object : ArrayAdapter<JobSite>(
            requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, appComponent.jobSiteDbHelper.getAll()
        ) {
            // super.getView inflates or reuses the row and fills text1 from toString. Both text
            // views are then set here.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = super.getView(position, convertView, parent)
                // Positions come from the adapter's own list, so an item is always present.
                val jobSite = getItem(position)!!
                row.findViewById<TextView>(android.R.id.text1).text = jobSite.name
                row.findViewById<TextView>(android.R.id.text2).text = jobSite.fullAddress
                return row
            }
        }
        return view
    }
}
