/*
 * Shows the areas of one dvir, filtered by a search query held in the shared dvirCache. In
 * multi-pane mode the areas appear as a flat checkable list; otherwise they appear as an
 * expandable list of areas and their points. Areas load off the main thread in a coroutine started
 * from onCreate, updateUI or a query change. Assigning the result to dvirAreas copies it into
 * combinedDvirAreas, the single list both adapters read, and then restores the selection.
 * currentPosition follows the chosen row or expanded group across clicks, group events and saved
 * state, and the finish button either clears an active search or swaps in a
 * DvirPointFinishFragment.
 */
package com.solnonia.vtlib.form.perform

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope

import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint

import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DvirAreaListFragment :
    DvirBaseFragment(),
    AdapterView.OnItemClickListener,
    ExpandableListView.OnGroupExpandListener,
    ExpandableListView.OnGroupCollapseListener,
    View.OnClickListener,
    DvirCache.DvirCacheListener {
    /**
     * The setter runs on the main thread, because the loader coroutine resumes on lifecycleScope's
     * dispatcher after withContext. When no view exists it skips display, and onCreateView later
     * calls displayDvirAreas itself to show a list that arrived earlier.
     */
    private var dvirAreas: List<DvirArea>? = null
        private set(dvirAreas) {
            field = dvirAreas
            //Activity may be detached whilst list is loading.
            if (view != null) {
                displayDvirAreas()
            }
        }
    /**
     * Index into combinedDvirAreas of the checked row (multi-pane) or the expanded group (single
     * pane); -1 means none.
     */
    private var currentPosition = -1
    /**
     * Shared by reference with whichever adapter initDvirAreaAdapters creates, so displayDvirAreas
     * mutates it in place and only notifies; assigning a new list would leave the adapter showing
     * the old one.
     */
    private lateinit var combinedDvirAreas: MutableList<DvirArea>
    private var listener: DvirAreaListener? = null
    private lateinit var expandableAreaListView: ExpandableListView
    private lateinit var areaListView: ListView
    private lateinit var searchView: SearchView
    private lateinit var dvirElapsedTimeTV: TextView
    private lateinit var emptyLegend: TextView
    private lateinit var listAdapter: DvirAreaAdapter
    private lateinit var expandableAdapter: DvirAreaExpandableListAdapter
    /**
     * Holds the latest load; updateUI cancels it before launching another so a slower result for
     * an older filter cannot overwrite a newer one.
     */
    private var dvirAreaLoaderJob: Job? = null
    private var detailsFirstLoad = true

    interface DvirAreaListener {
        fun onDvirAreaSelected(dvirArea: DvirArea)
    }

    fun setDvirAreaListener(listener: DvirAreaListener) {
        this.listener = listener
    }

    override fun onDvirCacheUpdate() {
        updateUI()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v =
            inflater.inflate(
                R.layout.dvir_area_fragment,
                container,
                false,
            )
        expandableAreaListView = v.findViewById<View>(R.id.expandableAreaListView) as ExpandableListView
        searchView = v.findViewById<View>(R.id.dvirAreaSearchBar) as SearchView
        dvirElapsedTimeTV = v.findViewById<View>(R.id.inspAreaElapsedTimeTV) as TextView
        // Shows the search field expanded instead of as an icon.
        searchView.isIconified = false
        searchView.isFocusableInTouchMode = true

        areaListView = v.findViewById<View>(R.id.areaListView) as ListView
        emptyLegend = v.findViewById<View>(android.R.id.empty) as TextView
        // Placeholder text; displayDvirAreas later replaces it with no_dvir_area or hides the
        // legend.
        emptyLegend.setText(R.string.loading_dvir_areas)
        combinedDvirAreas = ArrayList()

        val btn = v.findViewById<View>(R.id.dvirAreaFinishBtn) as Button
        btn.setOnClickListener(this)

        // The elapsed time row is shown only in single-pane mode.
        if (!isOnMultiPane) {
            val ll = v.findViewById<View>(R.id.inspAreaElapsedTimeLL) as LinearLayout
            ll.visibility = View.VISIBLE
            refreshElapsedTimer(dvirElapsedTimeTV)
        }

        if (!dvir.isCertified) {
            startTimer()
        } else {
            stopTimer()
        }

        // Adapters must exist before displayDvirAreas, which notifies the adapter for the current
        // mode.
        initDvirAreaAdapters()
        displayDvirAreas()
        return v
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With retainInstance set, onCreate is not repeated on configuration changes, so this
        // first load runs once per instance; later loads come from updateUI.
        dvirAreaLoaderJob =
            lifecycleScope.launch {
                dvirAreas = loadDvirAreasAsync()
            }
        retainInstance = true
    }

    /**
     * Called on cache updates and on every search change; the filter is not passed in but read
     * from dvirCache inside loadDvirAreasAsync.
     */
    fun updateUI() {
        emptyLegend.setText(R.string.loading_dvir_areas)
        dvirAreaLoaderJob?.cancel()
        dvirAreaLoaderJob =
            lifecycleScope.launch {
                dvirAreas = loadDvirAreasAsync()
            }

        if (!dvir.isCertified) {
            refreshElapsedTimer(dvirElapsedTimeTV)
        } else {
            stopTimer()
        }
    }

    /**
     * Each timer message refreshes the elapsed time until the dvir is certified, then stops the
     * timer; returning true marks the message handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (!dvir.isCertified) {
            refreshElapsedTimer(dvirElapsedTimeTV)
        } else {
            stopTimer()
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        // Cache updates reach this fragment only between onStart and onStop.
        dvirCache.addListeners(this)
    }

    override fun onStop() {
        super.onStop()
        dvirCache.removeListener(this)
    }

    override fun onPause() {
        super.onPause()
        // A cancelled load leaves dvirAreas unchanged, and onResume does not restart it; the next
        // updateUI does.
        dvirAreaLoaderJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Drops focus from the search field, which onCreateView expanded and made focusable in
        // touch mode.
        searchView.clearFocus()
    }

    private fun initDvirAreaAdapters() {
        //Swap over the ExpandableListView and ListView for multi-panel mode.
        expandableAreaListView.visibility = if (isOnMultiPane) View.GONE else View.VISIBLE
        areaListView.visibility = if (isOnMultiPane) View.VISIBLE else View.GONE

        // combinedDvirAreas was just created in onCreateView, so the legend starts visible here
        // until displayDvirAreas runs.
        emptyLegend.visibility = if (combinedDvirAreas.isEmpty()) View.VISIBLE else View.GONE

        // Both submitting and each keystroke reload the list; returning false leaves the
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    searchDvirItem(query)
                    return false
                }

                override fun onQueryTextChange(query: String): Boolean {
                    searchDvirItem(query)
                    return false
                }
            },
        )

        if (isOnMultiPane) {
            // Only one of listAdapter or expandableAdapter is initialised, depending on the mode,
            // so code for the other mode must not touch it.
            listAdapter = DvirAreaAdapter(requireActivity(), R.layout.insp_areas_list_row, combinedDvirAreas)
            areaListView.adapter = listAdapter
            areaListView.onItemClickListener = this
        } else {
            expandableAdapter = DvirAreaExpandableListAdapter(combinedDvirAreas)
            expandableAreaListView.setAdapter(expandableAdapter)
            expandableAreaListView.setOnGroupExpandListener(this)
            expandableAreaListView.setOnGroupCollapseListener(this)
        }
    }

    fun updateHighlightedArea(dvirArea: DvirArea) {
        // Yields -1 when no element equals dvirArea, for example when the current filter excludes
        // it.
        currentPosition = combinedDvirAreas.indexOf(dvirArea)

        if (isOnMultiPane) {
            areaListView.setItemChecked(currentPosition, true)
        }
    }

    private fun reloadSelection() {
        if (combinedDvirAreas.isEmpty()) {
            return
        }

        if (isOnMultiPane) {
            // Falls back to row 0 when no area is current.
            var position = if (currentPosition == -1) 0 else currentPosition

            // Check the current (or first) row when nothing valid is checked
            if (areaListView.checkedItemPosition == -1 || combinedDvirAreas.size <= areaListView.checkedItemPosition) {
                areaListView.setItemChecked(position, true)
            }
            // Reports only when the checked row differs from currentPosition: with current -1 and
            // row 0 checked, area 0 goes to listener and becomes current; with both at 2 nothing
            // happens.
            triggerDvirAreaListener(currentPosition, areaListView.checkedItemPosition)
        } else {
            // Re-expanding the remembered group fires onGroupExpand, which keeps currentPosition
            // as it is.
            currentPosition.takeIf { it != -1 }?.let {
                expandableAreaListView.expandGroup(it, true)
            }
        }
    }

    override fun onItemClick(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long,
    ) {
        // Selection is resolved by reloadSelection comparing the ListView's checked row with
        // currentPosition.
        reloadSelection()
    }

    override fun onGroupExpand(groupPosition: Int) {
        // The finish area has no children and is reported through the listener; any other group
        // becomes current and the previously open group is collapsed, so at most one group stays
        // open.
        val group = expandableAdapter.getGroup(groupPosition)

        if (group == DvirBaseFragment.finishArea) {
            triggerDvirAreaListener(currentPosition, groupPosition)
        } else {
            if (groupPosition != currentPosition) {
                val old = currentPosition
                currentPosition = groupPosition
                // This collapse reaches onGroupCollapse with a position that is no longer current,
                // which scrolls the new group into place.
                expandableAreaListView.collapseGroup(old)
            }
        }
    }

    override fun onGroupCollapse(groupPosition: Int) {
        // Collapsing the current group clears the selection; collapsing a replaced group posts the
        // scroll so it runs after the list has handled the change.
        if (groupPosition == currentPosition) {
            currentPosition = -1
        } else if (groupPosition != -1) {
            //Make sure the expanded group remains on the top of the screen.
            expandableAreaListView.post {
                expandableAreaListView.setSelection(
                    currentPosition,
                )
            }
        }
    }

    /**
     * newPosition must be a valid index into combinedDvirAreas; equal positions, including both
     * -1, return without reporting.
     */
    private fun triggerDvirAreaListener(
        oldPosition: Int,
        newPosition: Int,
    ) {
        // Must be different position or first time loading
        if (newPosition == oldPosition) {
            return
        }

        val area = combinedDvirAreas[newPosition]
        listener?.onDvirAreaSelected(area)
        currentPosition = newPosition
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // A position is present only if onSaveInstanceState stored one, which it does only when a
        // position was current.
        if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_POSITION)) {
            currentPosition = savedInstanceState.getInt(CURRENT_POSITION)
            detailsFirstLoad = savedInstanceState.getBoolean(DETAILS_FIRST_LOAD)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (currentPosition != -1) {
            outState.putInt(CURRENT_POSITION, currentPosition)
            outState.putBoolean(DETAILS_FIRST_LOAD, detailsFirstLoad)
        }
    }

    /**
     * Runs on the io dispatcher and returns the cache's list unchanged when no filter is set.
     * Otherwise it keeps areas having a point whose name contains the filter, ignoring case, each
     * as a copy holding only the matching points. For example, filter "tire" turns points Tires
     * and Lights into a copy with just Tires, and areas without a match are dropped.
     */
    private suspend fun loadDvirAreasAsync(): List<DvirArea> =
        withContext(dispatcherProvider.io) {
            val allDvirArea = dvirCache.allDvirAreas
            val dvirPointFilterString = dvirCache.dvirPointFilterString

            if (TextUtils.isEmpty(dvirPointFilterString)) {
                return@withContext allDvirArea
            }

            val filteredDvirArea = ArrayList<DvirArea>()

            for (dvirArea in allDvirArea) {
                val filteredPoints =
                    dvirArea.dvirPoints.filter {
                        it.name!!
                            .lowercase(Locale.getDefault())
                            .contains(dvirPointFilterString!!.lowercase(Locale.getDefault()))
                    }

                if (filteredPoints.isNotEmpty()) {
                    // The point list is set on the copy, so the cached area keeps its full list
                    // for later, unfiltered loads.
                    val newDvirArea = dvirArea.copy()
                    newDvirArea.dvirPoints = filteredPoints
                    filteredDvirArea.add(newDvirArea)
                }
            }

            filteredDvirArea
        }

    private fun displayDvirAreas() {
        combinedDvirAreas.clear()

        // A null dvirAreas (not loaded yet) empties the shown list.
        combinedDvirAreas.addAll(dvirAreas ?: emptyList())

        if (isOnMultiPane) {
            listAdapter.notifyDataSetChanged()
        } else {
            expandableAdapter.notifyDataSetChanged()
        }

        // Only a loaded, empty result shows the no_dvir_area text; a null list hides the legend.
        if (dvirAreas?.isEmpty() == true) {
            emptyLegend.setText(R.string.no_dvir_area)
            emptyLegend.visibility = View.VISIBLE
        } else {
            emptyLegend.visibility = View.GONE
        }

        // reloadSelection can report an area to listener, so it is skipped while a
        // DvirPointFinishFragment occupies insp_item_list.
        val f = parentFragmentManager.findFragmentById(R.id.insp_item_list)

        if (f !is DvirPointFinishFragment) {
            reloadSelection()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.dvirAreaFinishBtn) {
            // With a query active, the first press only clears it; setQuery fires
            // onQueryTextChange, which reloads the unfiltered list. The next press opens the
            // finish screen.
            if (!TextUtils.isEmpty(searchView.query)) {
                searchView.setQuery("", false)
                return
            }

            // Multi-pane unchecks the row and replaces the detail container insp_item_list; single
            // pane replaces dvirFormAreaListFragment and adds the step to the back stack so Back
            // returns to the list.
            if (isOnMultiPane) {
                areaListView.setItemChecked(currentPosition, false)
                currentPosition = -1
                val frag = DvirPointFinishFragment.newInstance(dvirId, isOnMultiPane)
                val ft = parentFragmentManager.beginTransaction()
                ft.replace(R.id.insp_item_list, frag)
                ft.commit()
            } else {
                val frag = DvirPointFinishFragment.newInstance(dvirId, isOnMultiPane)
                val ft = parentFragmentManager.beginTransaction()
                ft.replace(R.id.dvirFormAreaListFragment, frag)
                ft.addToBackStack("DvirAreaListFragment")
                ft.commit()
            }
        }
    }

    /**
     * The filter lives in dvirCache so the loader and both adapters' isFiltered checks read the
     * same value; the selection resets because row indices change under a new filter.
     */
    private fun searchDvirItem(searchString: String) {
        dvirCache.dvirPointFilterString = searchString
        currentPosition = -1
        updateUI()
    }

    /** Used for multi-panel view. Combined adapter of header and items in one listview  */
    private inner class DvirAreaAdapter(
        context: Context,
        resource: Int,
        private val dvirAreas: List<DvirArea>,
    ) : ArrayAdapter<DvirArea>(context, resource, dvirAreas) {
        /**
         * A row starts a new form group when it is first or when its dvirFormId differs from the
         * previous row's: forms A, A, B mark rows 0 and 2. The expand indicator is hidden because
         * this flat list does not expand.
         */
        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup,
        ): View {
            val isNewGroup = position > 0 && getItem(position).dvirFormId != getItem(position - 1).dvirFormId || position <= 0
            val isFiltered = !TextUtils.isEmpty(dvirCache.dvirPointFilterString)
            val v = getInspectionAreaView(convertView, getItem(position), isNewGroup, isFiltered)
            val groupIndicator = v.findViewById<View>(R.id.groupIndicator)
            groupIndicator.visibility = View.GONE
            return v
        }

        /**
         * Reads from the list given at construction, which is combinedDvirAreas, so changes there
         * show after notifyDataSetChanged.
         */
        override fun getItem(position: Int): DvirArea = dvirAreas[position]
    }

    /**
     * Groups are areas and children are their points, read live from combinedDvirAreas.
     */
    private inner class DvirAreaExpandableListAdapter(private val dvirAreas: List<DvirArea>) : BaseExpandableListAdapter() {
        /**
         * Ids are not stable, so the list cannot carry expansion state across data changes by id.
         */
        override fun hasStableIds(): Boolean = false

        override fun getGroup(groupPosition: Int): DvirArea = dvirAreas[groupPosition]

        override fun getGroupCount(): Int = dvirAreas.size

        override fun getChild(
            groupPosition: Int,
            childPosition: Int,
        ): DvirPoint = getGroup(groupPosition).dvirPoints[childPosition]

        /**
         * The finish area reports no children, so expanding it shows nothing beneath and only
         * triggers onGroupExpand.
         */
        override fun getChildrenCount(groupPosition: Int): Int {
            val area = getGroup(groupPosition)

            return if (area == DvirBaseFragment.finishArea) {
                0
            } else {
                getGroup(groupPosition).dvirPoints.size
            }
        }

        override fun getGroupId(groupPosition: Int): Long = getGroup(groupPosition).id

        override fun getChildId(
            groupPosition: Int,
            childPosition: Int,
        ): Long = getChild(groupPosition, childPosition).id

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup,
        ): View {
            // Uses the same new-form rule as the flat adapter; the indicator shows minus when
            // expanded and plus when collapsed.
            val isNewGroup = groupPosition > 0 && getGroup(groupPosition).dvirFormId != getGroup(groupPosition - 1).dvirFormId || groupPosition <= 0
            val isFiltered = !TextUtils.isEmpty(dvirCache.dvirPointFilterString)
            val v = getInspectionAreaView(convertView, getGroup(groupPosition), isNewGroup, isFiltered)
            val groupIndicator = v.findViewById<View>(R.id.groupIndicator) as ImageView

            if (isExpanded) {
                groupIndicator.setImageResource(R.drawable.ic_minus_white_24dp)
            } else {
                groupIndicator.setImageResource(R.drawable.ic_plus_white_24dp)
            }

            return v
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup,
        ): View {
            val view = getDvirPointView(convertView, getChild(groupPosition, childPosition), childPosition)
            // Child rows are display only: disabled here and never selectable below.
            view.isEnabled = false
            return view
        }

        override fun isChildSelectable(
            groupPosition: Int,
            childPosition: Int,
        ): Boolean = false
    }

    companion object {
        private const val CURRENT_POSITION = "current_position"
        private const val DETAILS_FIRST_LOAD = "details_first_load"

        fun newInstance(
            dvirId: Long,
            isMultiPane: Boolean,
        ): DvirAreaListFragment {
            // Arguments survive fragment recreation, unlike constructor parameters.
            val args = Bundle()

            args.putLong("dvirId", dvirId)
            args.putBoolean("isMultiPane", isMultiPane)
            val frag = DvirAreaListFragment()
            frag.arguments = args
            return frag
        }
    }
}
