/*
 * Provides an editing screen for one DVIR's forms, areas and points, shown as an expandable list
 * with one group row per area and one child row per point. A background task flattens the forms
 * held in DvirCache into the shared combinedDvirAreas list, adding a placeholder row for any form
 * with no areas, and the adapter reads that same list. Add, rename and delete buttons open dialogs
 * that target this fragment, and onActivityResult sends their result to the matching database
 * write. After each write the DVIR is re-saved, reloaded into the cache and the list is rebuilt.
 * Only one group stays expanded at a time, and its position is kept across recreation.
 */
package com.solnonia.vtlib.form.edit

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.TextInputDialog
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.perform.DvirCache
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.VtFragment

/**
 * Registers as a cache listener only between onResume and onPause, so cache updates rebuild the
 * adapter only while the screen is active.
 */
class ManageDvirFragment : VtFragment(), ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener, DvirCache.DvirCacheListener {
    private lateinit var dvirUtil: DvirUtil

    private var dvirId: Long = 0
    /**
     * Index of the single expanded group, or -1 when none is open; set by the expand and collapse
     * callbacks and restored from saved state.
     */
    private var currentPosition = -1
    /**
     * Flattened rows shared by reference with every adapter that updateUi creates, so refilling it
     * in onPostExecute and then notifying changes what the current adapter shows.
     */
    private val combinedDvirAreas = ArrayList<DvirArea>()
    private var asyncTaskWorker: AsyncTaskWorker? = null
    private lateinit var expandableAdapter: DvirAreaExpandableListAdapter
    private lateinit var dvirCache: DvirCache
    private lateinit var expandableList: ExpandableListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dvirUtil = appComponent.dvirUtil
        // Only a missing arguments bundle throws here; a bundle that lacks the key makes
        // Bundle.getLong return 0.
        dvirId = arguments?.getLong("dvirId")
                ?: throw Exception("Missing DVIR_ID arg")
        dvirCache = DvirCache.getInstance(dvirId, appComponent)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.manage_dvir_fragment, container, false)

        expandableList = rootView.findViewById(R.id.expandableList)

        rootView.findViewById<Button>(R.id.addDvirForm).setOnClickListener {
            val extras = Bundle()
            extras.putLong("dvirId", dvirId)
            launchTextInputDialog("Add DVIR Form", "Enter name here", "", D_DVIR_FORM_CODE, extras)
        }

        // Starts the first load; onResume starts another, and executeAsyncTaskWorker cancels this
        // one before doing so.
        executeAsyncTaskWorker()

        return rootView
    }

    override fun onDvirCacheUpdate() {
        updateUi()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)

        if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_POSITION_KEY)) {
            currentPosition = savedInstanceState.getInt(CURRENT_POSITION_KEY)
        }
    }

    override fun onResume() {
        super.onResume()
        dvirCache.addListeners(this)
        // Assigns expandableAdapter before a worker's onPostExecute calls notifyDataSetChanged on
        // it.
        updateUi()
        executeAsyncTaskWorker()
    }

    override fun onPause() {
        super.onPause()
        dvirCache.removeListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Nothing is saved while all groups are collapsed, so a restore leaves currentPosition at
        // its default of -1.
        if (currentPosition != -1)
            outState.putInt(CURRENT_POSITION_KEY, currentPosition)
    }

    /**
     * Reloads the DVIR from storage into the shared cache, then rebuilds the flattened rows from
     * the cache with a fresh worker. Every edit handler ends here so the list reflects the write
     * just made.
     */
    private fun refreshDvirSingleton() {
        val dvir = dvirUtil.getDvir(dvirId)

        if (dvir != null) {
            dvirCache.updateDvirObject(dvir)
        }
        executeAsyncTaskWorker()
    }

    /**
     * Re-reads the parent DVIR and passes it to dvirUtil.updateDvir after a child area, point or
     * form row has changed. It runs before refreshDvirSingleton so the reload sees that update.
     */
    private fun updateDvirRestState() {
        val dvir = dvirUtil.getDvir(dvirId)
        if (dvir != null) {
            dvirUtil.updateDvir(dvir)
        }
    }

    private fun updateUi() {
        // Builds a new adapter over the same combinedDvirAreas list each time, and re-attaches the
        // listeners with it.
        expandableAdapter = DvirAreaExpandableListAdapter(combinedDvirAreas)
        expandableList.setAdapter(expandableAdapter)
        expandableList.setOnGroupExpandListener(this)
        expandableList.setOnGroupCollapseListener(this)
    }

    /**
     * Keeps at most one load in flight: a running worker is cancelled with interruption before a
     * new one starts, so an older result cannot overwrite the rows after a newer load has begun.
     */
    private fun executeAsyncTaskWorker() {
        if (asyncTaskWorker != null) {
            asyncTaskWorker!!.cancel(true)
        }
        asyncTaskWorker = AsyncTaskWorker()
        asyncTaskWorker!!.execute()
    }

    /**
     * Accordion behaviour: opening a group collapses the one that was open before.
     */
    override fun onGroupExpand(groupPosition: Int) {
        if (groupPosition != currentPosition) {
            val collapsePosition = currentPosition
            // currentPosition is moved before collapseGroup because collapsing fires
            // onGroupCollapse. With the new value already stored, that callback sees a different
            // position and does not reset it to -1. Example: open 2, then open 4, and
            // currentPosition stays 4.
            currentPosition = groupPosition
            expandableList.collapseGroup(collapsePosition)
        }
    }

    override fun onGroupCollapse(groupPosition: Int) {
        // Only collapsing the tracked group clears the position, so collapses caused by
        // onGroupExpand leave it alone.
        if (groupPosition == currentPosition)
            currentPosition = -1
    }

    private fun launchTextInputDialog(title: String, hint: String, text: String, requestCode: Int, extras: Bundle) {
        // The dialog receives extras and this fragment as its target. onActivityResult reads the
        // ids from the result intent's extras, under the key each caller put them.
        val textInputDialog = TextInputDialog.newInstance(title, hint, text, 30, extras)
        textInputDialog.setTargetFragment(this, requestCode)
        textInputDialog.show(parentFragmentManager, null)
    }

    /**
     * Shows a confirmation dialog with yes and no buttons that returns its result to this fragment
     * under requestCode.
     */
    private fun launchDeleteConfirmationDialog(title: String, message: String, requestCode: Int, bundle: Bundle) {
        val confirmationDialog = ConfirmationDialog.newInstance(title, message, getString(android.R.string.yes), getString(android.R.string.no), bundle)
        confirmationDialog.setTargetFragment(this, requestCode)
        confirmationDialog.show(parentFragmentManager, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled dialogs do nothing. Every result branch below assumes a non-null intent with
        // extras and will throw if either is missing.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            D_DVIR_FORM_CODE -> {
                val dvirFormName = intent!!.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED)
                val extras = intent.extras
                // An id of -1 from the getLong default marks a missing extra, and each handler
                // returns without writing when it gets one.
                insertDvirForm(dvirFormName, extras!!.getLong("dvirId", -1))
            }
            D_DVIR_AREA_CODE -> {
                val dvirAreaName = intent!!.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED)
                val extras = intent.extras
                insertDvirArea(dvirAreaName, extras!!.getLong("dvirFormId", -1))
            }
            D_DVIR_POINT_CODE -> {
                val dvirPointName = intent!!.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED)
                val extras = intent.extras
                insertDvirPoint(dvirPointName, extras!!.getLong("dvirAreaId", -1))
            }
            D_DVIR_FORM_DELETE_CODE -> {
                val extras = intent!!.extras
                deleteDvirForm(extras!!.getLong("dvirFormId", -1))
            }
            D_DVIR_AREA_DELETE_CODE -> {
                val extras = intent!!.extras
                deleteDvirArea(extras!!.getLong("dvirAreaId", -1))
            }
            D_DVIR_POINT_DELETE_CODE -> {
                val extras = intent!!.extras
                deleteDvirPoint(extras!!.getLong("dvirPointId", -1))
            }
            D_DVIR_FORM_EDIT_CODE -> {
                val newDvirFormName = intent!!.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED)
                val oldFormName = intent.getStringExtra(TextInputDialog.EXTRA_OLD_VALUE)
                val extras = intent.extras
                renameDvirForm(oldFormName, newDvirFormName, extras!!.getLong("dvirFormId", -1))
            }
            D_DVIR_AREA_EDIT_CODE -> {
                val newDvirAreaName = intent!!.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED)
                val oldAreaName = intent.getStringExtra(TextInputDialog.EXTRA_OLD_VALUE)
                val extras = intent.extras
                renameDvirArea(oldAreaName, newDvirAreaName, extras!!.getLong("dvirAreaId", -1))
            }
            D_DVIR_POINT_EDIT_CODE -> {
                val newDvirpointName = intent!!.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED)
                val oldPointName = intent.getStringExtra(TextInputDialog.EXTRA_OLD_VALUE)
                val extras = intent.extras
                renameDvirPoint(oldPointName, newDvirpointName, extras!!.getLong("dvirPointId", -1))
            }
        }
    }

    /**
     * Rejects blank names and names already used by an area in the same form, which it checks
     * through the database. The new area's index is one past the form's current area count in the
     * cache, so a form with 2 areas gives the new area index 3.
     */
    private fun insertDvirArea(dvirAreaName: String, dvirFormId: Long) {
        if (dvirAreaName.isBlank() || dvirFormId == -1L) return

        if (dvirUtil.dvirAreaDbHelper.getByName(dvirFormId, dvirAreaName) != null) {
            showErrorDialog("Area name already exist in this Form")
            return
        }

        // Requires the form to be in the cache. A form id that is not cached throws here.
        val dvirForm = dvirCache.getDvirForm(dvirFormId)!!
        val index = dvirForm.areas.size + 1

        val dvirArea = DvirArea()
        dvirArea.dvirFormId = dvirFormId
        dvirArea.index = index
        dvirArea.name = dvirAreaName

        dvirUtil.dvirAreaDbHelper.insert(dvirArea)
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Does nothing when the name is blank, unchanged or has no id. Checks for a duplicate only
     * within the area's own form, then renames the cached object and writes it. An area that is
     * not in the cache skips the write, but the DVIR is still re-saved and refreshed.
     */
    private fun renameDvirArea(oldDvirAreaName: String, newDvirAreaName: String, dvirAreaId: Long) {
        if (newDvirAreaName.isBlank() || dvirAreaId == -1L || oldDvirAreaName == newDvirAreaName) {
            return
        }

        val dvirArea = dvirCache.getDvirArea(dvirAreaId)
        if (dvirArea != null) {

            if (dvirUtil.dvirAreaDbHelper.getByName(dvirArea.dvirFormId, newDvirAreaName) != null) {
                showErrorDialog("Area name already exist in this Form")
                return
            }

            dvirArea.name = newDvirAreaName
            dvirUtil.dvirAreaDbHelper.update(dvirArea)
        }
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Removes the area row directly by id. No name or cache lookup is needed.
     */
    private fun deleteDvirArea(dvirAreaId: Long) {
        if (dvirAreaId == -1L) {
            return
        }

        dvirUtil.dvirAreaDbHelper.delete(dvirAreaId)
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * New forms are not written through a form helper. They are added to the cached DVIR's form
     * list, and the whole DVIR is saved with dvirUtil.updateDvir.
     */
    private fun insertDvirForm(dvirFormName: String, parentDvirId: Long) {
        if (TextUtils.isEmpty(dvirFormName) || parentDvirId == -1L) return

        val dvirForm = DvirForm()
        dvirForm.name = dvirFormName

        val dvir = dvirCache.dvir
        // Builds a new list with the form appended instead of changing the existing one, then
        // assigns it back to the DVIR.
        dvir.dvirForms = dvir.dvirForms + dvirForm
        dvirUtil.updateDvir(dvir)
        refreshDvirSingleton()
    }

    /**
     * Renames the cached form and writes it through dvirFormDbHelper. An unchanged or empty name,
     * or a missing id, returns early.
     */
    private fun renameDvirForm(oldDvirFormName: String, newDvirFormName: String, dvirFormId: Long) {
        if (TextUtils.isEmpty(newDvirFormName) || dvirFormId == -1L || oldDvirFormName == newDvirFormName) {
            return
        }

        val dvirForm = dvirCache.getDvirForm(dvirFormId)
        if (dvirForm != null) {
            dvirForm.name = newDvirFormName
            dvirUtil.dvirFormDbHelper.update(dvirForm)
        }
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Forms are not removed here. The cached form is marked RestState.DELETING and updated, so the
     * deletion is recorded as a state on the row.
     */
    private fun deleteDvirForm(dvirFormId: Long) {
        if (dvirFormId == -1L) {
            return
        }

        val dvirForm = dvirCache.getDvirForm(dvirFormId)

        if (dvirForm != null) {
            dvirForm.restState = RestState.DELETING
            dvirUtil.dvirFormDbHelper.update(dvirForm)
        }

        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Same flow as insertDvirArea, one level down. The name must be unique within the area, and
     * the index is the area's cached point count plus one: an area with 4 points gives index 5.
     * Every new point gets the TRISTATE type.
     */
    private fun insertDvirPoint(dvirPointName: String, dvirAreaId: Long) {
        if (TextUtils.isEmpty(dvirPointName) || dvirAreaId == -1L) return

        if (dvirUtil.dvirPointDbHelper.getByName(dvirAreaId, dvirPointName) != null) {
            showErrorDialog("Point name already exist in Area")
            return
        }

        // The area must be in the cache, or this throws.
        val dvirArea = dvirCache.getDvirArea(dvirAreaId)!!
        val index = dvirArea.dvirPoints.size + 1

        val dvirPoint = DvirPoint()
        dvirPoint.dvirAreaId = dvirAreaId
        dvirPoint.index = index
        dvirPoint.name = dvirPointName
        dvirPoint.type = DvirPointType.TRISTATE

        dvirUtil.dvirPointDbHelper.insert(dvirPoint)
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Checks for a duplicate within the point's own area before renaming the cached point and
     * writing it.
     */
    private fun renameDvirPoint(oldDvirPointName: String, newDvirPointName: String, dvirPointId: Long) {
        if (TextUtils.isEmpty(newDvirPointName) || dvirPointId == -1L || oldDvirPointName == newDvirPointName) {
            return
        }

        val dvirPoint = dvirCache.getDvirPoint(dvirPointId)
        if (dvirPoint != null) {
            if (dvirUtil.dvirPointDbHelper.getByName(dvirPoint.dvirAreaId, newDvirPointName) != null) {
                showErrorDialog("Point name already exist in Area")
                return
            }

            dvirPoint.name = newDvirPointName
            dvirUtil.dvirPointDbHelper.update(dvirPoint)
        }
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Deletes the point row by id, then re-saves and reloads the DVIR like the other edits.
     */
    private fun deleteDvirPoint(dvirPointId: Long) {
        if (dvirPointId == -1L) {
            return
        }

        dvirUtil.dvirPointDbHelper.delete(dvirPointId)
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Shows a modal error message; the caller returns right after, so nothing is written.
     */
    private fun showErrorDialog(errorMsg: String) {
        val errorDlg = ErrorDialog.newInstance(errorMsg)
        errorDlg.show(parentFragmentManager, "ManageDvirFragment")
    }

    /**
     * Caches the view lookups for one area row and is stored in the row's tag, so recycled rows
     * skip findViewById. One row layout holds both the form header and the area section.
     */
    private inner class DvirAreaViewHolder(row: View) {
        internal val editArea: Button = row.findViewById(R.id.editDvirArea)
        internal val deleteArea: Button = row.findViewById(R.id.deleteDvirArea)
        internal val addPoint: Button = row.findViewById(R.id.addDvirPoint)
        internal val deleteForm: Button = row.findViewById(R.id.deleteDvirForm)
        internal val areaName: TextView = row.findViewById(R.id.dvirAreaName)
        internal val editForm: Button = row.findViewById(R.id.editDvirForm)
        internal val addArea: Button = row.findViewById(R.id.addDvirArea)
        internal val formName: TextView = row.findViewById(R.id.dvirFormName)
        internal val dvirAreaWrapper: LinearLayout = row.findViewById(R.id.dvirAreaWrapper)
        internal val formNameWrapper: LinearLayout = row.findViewById(R.id.dvirFormNameWrapper)
        internal val groupIndicator: ImageView = row.findViewById(R.id.groupIndicator)
        internal val noDvirPointLegend: TextView = row.findViewById(R.id.noDvirPointLegend)
        internal val noDvirAreaLegend: TextView = row.findViewById(R.id.noDvirAreaLegend)
    }

    /**
     * Caches the name view and the two buttons of one point row.
     */
    private inner class DvirPointViewHolder(row: View) {
        internal val editPoint: Button = row.findViewById(R.id.editDvirPoint)
        internal val deletePoint: Button = row.findViewById(R.id.deleteDvirPoint)
        internal val pointName: TextView = row.findViewById(R.id.dvirPointName)
    }

    /**
     * Builds the flattened group list off the main thread from the cached forms, then hands it to
     * the main thread in onPostExecute.
     */
    private inner class AsyncTaskWorker : AsyncTask<Void, Void, List<DvirArea>>() {

        /**
         * Example: form A with areas a1 and a2, then form B with none, gives [a1, a2, placeholder
         * for B]. The placeholder has id -1 and carries B's id so the adapter can still show B's
         * header.
         */
        override fun doInBackground(vararg params: Void): List<DvirArea> {
            val combinedDvirAreas = ArrayList<DvirArea>()

            for (dvirForm in dvirCache.allDvirForms) {
                if (dvirForm.areas.isEmpty()) {
                    // Placeholder row so forms without areas still show up
                    val emptyDvirArea = DvirArea()
                    emptyDvirArea.id = -1
                    emptyDvirArea.dvirFormId = dvirForm.id
                    combinedDvirAreas.add(emptyDvirArea)
                } else {
                    combinedDvirAreas.addAll(dvirForm.areas)
                }
            }

            return combinedDvirAreas
        }

        override fun onPostExecute(result: List<DvirArea>) {
            super.onPostExecute(result)

            // Refills the shared list in place instead of replacing it, because the adapter holds
            // a reference to this exact list.
            combinedDvirAreas.clear()
            combinedDvirAreas.addAll(result)

            expandableAdapter.notifyDataSetChanged()

            // Re-expands the saved group only if it still exists. Example: a saved position of 5
            // with only 3 rows leaves every group collapsed.
            if (currentPosition < combinedDvirAreas.size && currentPosition != -1) {
                expandableList.expandGroup(currentPosition, true)
            }
        }
    }

    /**
     * Each group is one element of dvirAreas and its children are that area's points. Ids come
     * from the model objects, and placeholder rows all report -1.
     */
    private inner class DvirAreaExpandableListAdapter internal constructor(private val dvirAreas: List<DvirArea>) : BaseExpandableListAdapter() {

        override fun getGroupCount(): Int {
            return dvirAreas.size
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return dvirAreas[groupPosition].dvirPoints.size
        }

        override fun getGroup(groupPosition: Int): DvirArea {
            return dvirAreas[groupPosition]
        }

        override fun getChild(groupPosition: Int, childPosition: Int): DvirPoint {
            return dvirAreas[groupPosition].dvirPoints[childPosition]
        }

        override fun getGroupId(groupPosition: Int): Long {
            return dvirAreas[groupPosition].id
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return getChild(groupPosition, childPosition).id
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        /**
         * Binds an area row and its form header. Placeholder rows come from forms with no areas,
         * so their area section is hidden and the no-area legend is shown instead.
         */
        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            val dvirArea = getGroup(groupPosition)
            val dvirForm = dvirCache.getDvirForm(dvirArea.dvirFormId)
            var showFormName = true
            var row: View

            // Only the first area of each form shows the form header
            if (groupPosition > 0 && dvirArea.dvirFormId == getGroup(groupPosition - 1).dvirFormId) {
                showFormName = false
            }

            val holder: DvirAreaViewHolder

            if (convertView == null) {
                val rowInflater = layoutInflater
                row = rowInflater.inflate(R.layout.manage_dvir_area_list_row, null)

                holder = DvirAreaViewHolder(row)
                row.tag = holder
            } else {
                row = convertView
                holder = convertView.tag as DvirAreaViewHolder
            }

            // The form must be present in the cache for this row's form id, or binding throws.
            holder.formName.text = dvirForm!!.name
            holder.formNameWrapper.visibility = if (showFormName) View.VISIBLE else View.GONE
            holder.noDvirAreaLegend.visibility = if (dvirForm.areas.isEmpty()) View.VISIBLE else View.GONE
            holder.groupIndicator.setImageResource(if (isExpanded) R.drawable.ic_minus_white_24dp else R.drawable.ic_plus_white_24dp)
            holder.areaName.text = dvirArea.name
            holder.noDvirPointLegend.visibility = if (dvirArea.dvirPoints.isEmpty()) View.VISIBLE else View.GONE
            holder.dvirAreaWrapper.visibility = if (dvirForm.areas.isEmpty()) View.GONE else View.VISIBLE

            // Listeners are set again on every bind because recycled rows may now stand for a
            // different area or form. Each lambda captures the objects for this position.
            holder.addArea.setOnClickListener {
                val extras = Bundle()
                extras.putLong("dvirFormId", dvirArea.dvirFormId)
                launchTextInputDialog("Add DVIR Area to " + dvirForm.name, "Enter name here", "", D_DVIR_AREA_CODE, extras)
            }

            holder.addPoint.setOnClickListener {
                val extras = Bundle()
                // On a placeholder row this id is -1, but that row's area section, which holds
                // this button, is hidden.
                extras.putLong("dvirAreaId", dvirArea.id)
                launchTextInputDialog("Add DVIR Point to " + dvirArea.name, "Enter name here", "", D_DVIR_POINT_CODE, extras)
            }

            holder.deleteArea.setOnClickListener {
                val extras = Bundle()
                extras.putLong("dvirAreaId", dvirArea.id)
                launchDeleteConfirmationDialog("Delete DVIR Area", "Are you sure to delete \"${dvirArea.name}\"?", D_DVIR_AREA_DELETE_CODE, extras)
            }

            holder.deleteForm.setOnClickListener {
                val extras = Bundle()
                extras.putLong("dvirFormId", dvirForm.id)
                launchDeleteConfirmationDialog("Delete DVIR Form", "Are you sure to delete \"${dvirForm.name}\"?", D_DVIR_FORM_DELETE_CODE, extras)
            }

            holder.editArea.setOnClickListener {
                val extras = Bundle()
                extras.putLong("dvirAreaId", dvirArea.id)
                launchTextInputDialog("Edit " + dvirArea.name, "Enter new name here", dvirArea.name, D_DVIR_AREA_EDIT_CODE, extras)
            }

            holder.editForm.setOnClickListener {
                val extras = Bundle()
                extras.putLong("dvirFormId", dvirForm.id)
                launchTextInputDialog("Edit " + dvirForm.name, "Enter new name here", dvirForm.name, D_DVIR_FORM_EDIT_CODE, extras)
            }

            return row
        }

        /**
         * Binds a point row. Listeners are rebound for the same recycling reason as in
         * getGroupView.
         */
        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
            val dvirPoint = getChild(groupPosition, childPosition)

            var row = convertView
            val holder: DvirPointViewHolder

            if (row == null) {
                val rowInflater = layoutInflater
                row = rowInflater.inflate(R.layout.manage_divr_point_list_row, null)

                holder = DvirPointViewHolder(row)
                row.tag = holder
            } else {
                holder = row.tag as DvirPointViewHolder
            }

            holder.pointName.text = dvirPoint.name

            holder.deletePoint.setOnClickListener {
                val extras = Bundle()
                extras.putLong("dvirPointId", dvirPoint.id)
                launchDeleteConfirmationDialog("Delete DVIR Point", "Are you sure to delete \"${dvirPoint.name}\"?", D_DVIR_POINT_DELETE_CODE, extras)
            }

            holder.editPoint.setOnClickListener {
                val extras = Bundle()
                extras.putLong("dvirPointId", dvirPoint.id)
                launchTextInputDialog("Edit " + dvirPoint.name, "Enter new name here", dvirPoint.name, D_DVIR_POINT_EDIT_CODE, extras)
            }

            // Alternates row colours by position within the area: children 0, 2 and 4 get grey300,
            // and children 1, 3 and 5 get odd_row.
            if (childPosition % 2 == 0) {
                row!!.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey300))
            } else {
                row!!.setBackgroundColor(ContextCompat.getColor(appContext, R.color.odd_row))
            }

            return row
        }

        /**
         * Point rows cannot be selected, so only their edit and delete buttons react to touches.
         */
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }
    }

    companion object {
        /**
         * Request codes passed to setTargetFragment. onActivityResult tells dialog results apart
         * by these values, so each must be distinct.
         */
        private const val D_DVIR_FORM_CODE = 1
        private const val D_DVIR_AREA_CODE = 2
        private const val D_DVIR_POINT_CODE = 3
        private const val D_DVIR_FORM_DELETE_CODE = 4
        private const val D_DVIR_AREA_DELETE_CODE = 5
        private const val D_DVIR_POINT_DELETE_CODE = 6
        private const val D_DVIR_FORM_EDIT_CODE = 7
        private const val D_DVIR_AREA_EDIT_CODE = 8
        private const val D_DVIR_POINT_EDIT_CODE = 9

        /**
         * Bundle key for the expanded group position across recreation.
         */
        private const val CURRENT_POSITION_KEY = "CURRENT_POSITION"

        /**
         * Puts the DVIR id in the arguments under the key that onCreate requires.
         */
        fun newInstance(dvirId: Long): ManageDvirFragment {
            val extras = Bundle()
            extras.putLong("dvirId", dvirId)
            val dvirManageFrag = ManageDvirFragment()
            dvirManageFrag.arguments = extras
            return dvirManageFrag
        }
    }
}
