/*
 * Shows the points of one inspection area as a list, filtered by the cache's name filter, and
 * keeps the list current while it is visible. The view is built from the area id and form id in
 * the arguments. The fragment registers with the shared DvirCache on create and unregisters on
 * destroy, and each cache update or resume refills the adapter. Elapsed time is refreshed on
 * resume, on cache updates and on handler messages, and its row is shown only in a multi-pane
 * layout.
 */
package com.solnonia.vtlib.form.perform

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint

class DvirPointListFragment : DvirBaseFragment(), DvirCache.DvirCacheListener {
    private var dvirArea: DvirArea? = null

    private lateinit var adapter: DvirPointAdapter
    private lateinit var itemsLV: ListView
    private lateinit var dvirPointElapsedTimeTV: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dvir_points_fragment, container, false)
        itemsLV = v.findViewById(R.id.itemsList) as ListView
        val emptyTextView = v.findViewById(android.R.id.empty) as TextView
        // Missing arguments fall back to id 0; if no area has that id, dvirArea stays null and the
        // list starts empty.
        val dvirAreaId = arguments?.getLong("dvirAreaId", 0L) ?: 0L
        val dvirFormId = arguments?.getLong("dvirFormId", 0L) ?: 0L

        val ranContact = dvirCache.getDvirArea(dvirAreaId)
        dvirArea = ranContact

        val equipmentId = dvirUtil.dvirFormDbHelper.getEquipmentId(dvirFormId)
        // The true argument makes the name match case-insensitive, the same rule updateUI applies
        // when it refills the list.
        val dvirPoints = dvirArea?.dvirPoints?.filter {
            it.name.contains(
                dvirCache.dvirPointFilterString,
                true
            )
        }
            ?: mutableListOf()
        adapter = DvirPointAdapter(requireActivity(), R.layout.dvir_point_row, dvirPoints)
        itemsLV.adapter = adapter

        dvirPointElapsedTimeTV = v.findViewById(R.id.dvirPointElapsedTimeTV) as TextView

        val versionNumber = dvirUtil.dvirFormDbHelper.getVersionNumber(dvirFormId)

        if (isOnMultiPane) {
            v.findViewById<LinearLayout>(R.id.dvirPointElapsedTimeLL).visibility = View.VISIBLE
            refreshElapsedTimer(dvirPointElapsedTimeTV)
        }
        return v
    }

    /**
     * Reads items by position from the list it was built with and draws each row through
     * getDvirPointView; a null entry at a drawn position throws.
     */
    private inner class DvirPointAdapter(
        context: Context, resource: Int, private val dvirPoints: List<DvirPoint?>
    ) :
        ArrayAdapter<DvirPoint?>(context, resource, dvirPoints) {
        override fun getItem(position: Int): DvirPoint? {
            return dvirPoints[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView

            val dvirPoint = dvirPoints[position]

            v = getDvirPointView(v, dvirPoint!!, position)

            return v
        }
    }

    /**
     * Registered here rather than in onResume, so the fragment hears cache updates for its whole
     * life; updateUI ignores them while the fragment is not resumed, and onResume refreshes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dvirCache.addListeners(this)
    }

    override fun onResume() {
        super.onResume()
        updateUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        dvirCache.removeListener(this)
    }

    private fun updateUI() {
        // Skips work when the fragment is not resumed; onResume calls this again, so changes made
        // in the meantime still appear.
        if (!isResumed) return

        adapter.clear()
        adapter.addAll(dvirArea?.dvirPoints?.filter { it.name.contains(dvirCache.dvirPointFilterString, true) } ?: emptyList())

        // Refresh elapsed time
        refreshElapsedTimer(dvirPointElapsedTimeTV)
    }

    /**
     * Returning true marks the message as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        // Refresh elapsed time.
        refreshElapsedTimer(dvirPointElapsedTimeTV)
        return true
    }

    override fun onDvirCacheUpdate() {
        updateUI()
    }

    companion object {
        /**
         * Passes both ids as arguments, which onCreateView reads back, and sets the multi-pane
         * flag to true.
         */
        fun newInstance(dvirAreaId: Long, dvirFormId: Long): DvirPointListFragment {
            val args = Bundle()
            args.putLong("dvirAreaId", dvirAreaId)
            args.putLong("dvirFormId", dvirFormId)
            args.putBoolean("isMultiPane", true)
            val fragment = DvirPointListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
