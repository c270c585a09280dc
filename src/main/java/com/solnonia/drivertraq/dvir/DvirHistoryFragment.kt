/*
 * Shows a driver's DVIR inspection history as an expandable list: each group row is one inspection
 * form, and its children are the defect points with their repair status. The presenter loads the
 * history and calls back into startProgressSpinner, stopProgressSpinner, setDvirFormHistoryVMList
 * and showErrorMessage. A load starts when the options menu is created, on the refresh item, when
 * driver daily or DVIR form content changes, and when connectivity returns while the fragment is
 * resumed. An equipment spinner filters the rows through the inner adapter, and the last list and
 * filter are kept in fields so a rebuilt view can reuse them. In roadside mode the list is cut to
 * recent cycle days, some menu items are hidden, and tapping a row opens that day's stored PDF.
 */
package com.solnonia.drivertraq.dvir

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

import javax.inject.Inject

class DvirHistoryFragment : VtFragment(), DvirHistoryContract.View {

    @Inject internal lateinit var dvirHistoryPresenter: DvirHistoryContract.Presenter

    private lateinit var emptyTextView: TextView
    private lateinit var equipmentNameSpinner: Spinner
    private lateinit var expandableList: ExpandableListView

    private val ALL_EQUIPMENT_FILTER = "All Equipment"
    private var isRoadSideInspection: Boolean = false
    private val LIST_VIEW_INSTANCE_STATE = "LIST_VIEW_INSTANCE_STATE"
    private lateinit var dvirHistoryExpandableAdapter: DvirHistoryExpandableAdapter
    private var lastFilteredEquipmentName: String? = null
    /**
     * The last list from the presenter, after the roadside cut. onCreateView and
     * updateEquipmentNameSpinner read it, so a retained instance can redraw without waiting for a
     * new load.
     */
    private var lastDvirFormHistoryVMList: List<DvirFormHistoryViewModel> = ArrayList()
    private var optionsMenu: Menu? = null

    // Reloads the history when driver dailies or DVIR forms change.
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri) {
            when (uri) {
                VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI,
                VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI -> {
                    dvirHistoryPresenter.retrieveDvirFormHistory(userSession, DateTime.now())
                }
            }
        }

        // The overload without a URI forwards the driver daily URI, so it also falls into the
        // reload branch.
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI)
        }
    }

    private val connectivityBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reloads only when the broadcast does not report a lost connection. optionsMenu is
            // set in onCreateOptionsMenu, so no reload happens before the menu's own first load.
            if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                if (optionsMenu != null) {
                    dvirHistoryPresenter.retrieveDvirFormHistory(userSession, DateTime.now())
                }
            }
        }
    }

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.dvirHistoryFragmentComponent()
            .fragment(this)
            .build()
            .inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the flag that newInstance stores; the non-null cast expects that bundle to be
        // present.
        isRoadSideInspection = arguments?.getBoolean(ARG_ROADSIDE_LIST) as Boolean

        // Keeping the instance across configuration changes keeps lastDvirFormHistoryVMList and
        // lastFilteredEquipmentName alive for the next onCreateView.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_dvir_history, container, false)

        emptyTextView = rootView.findViewById(android.R.id.empty)
        expandableList = rootView.findViewById(R.id.list)

        expandableList.setDividerHeight(2)
        expandableList.setGroupIndicator(null) //hide that dang arrow

        expandableList.emptyView = emptyTextView

        // Built from the last known list and filter, so after recreation the rows appear at once,
        // before any reload.
        dvirHistoryExpandableAdapter = DvirHistoryExpandableAdapter(requireContext(), lastDvirFormHistoryVMList)
        dvirHistoryExpandableAdapter.filterEquipmentName(lastFilteredEquipmentName)
        expandableList.setAdapter(dvirHistoryExpandableAdapter)

        if (savedInstanceState != null) {
            // Restores the state of the list items
            expandableList.onRestoreInstanceState(savedInstanceState.getParcelable(LIST_VIEW_INSTANCE_STATE))
        }

        equipmentNameSpinner = rootView.findViewById(R.id.equipmentNameSpinner)
        updateEquipmentNameSpinner()

        return rootView
    }

    override fun onResume() { // Broadcast receiver
        super.onResume()
        // Registered here and removed in onPause, so content changes and connectivity only trigger
        // reloads while the fragment is in the foreground.
        appContext.contentResolver.registerContentObserver(
            VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI,
            false,
            observer
        )

        appContext.contentResolver.registerContentObserver(
            VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI,
            false,
            observer
        )

        appContext.registerReceiver(
            connectivityBroadcastReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    override fun onPause() { // Broadcast receiver
        super.onPause()
        // One call removes the observer from both URIs it was registered for.
        appContext.contentResolver.unregisterContentObserver(observer)
        appContext.unregisterReceiver(connectivityBroadcastReceiver)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Stored so the progress methods can swap the refresh item's action view. The direct
        // onPrepareOptionsMenu call applies the roadside hiding at once, and the first history
        // load starts only after that.
        optionsMenu = menu
        onPrepareOptionsMenu(menu)
        dvirHistoryPresenter.retrieveDvirFormHistory(userSession, DateTime.now())
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        if (isRoadSideInspection) {
            // Hide the logout and vbus menu items while roadside
            menu.findItem(R.id.menu_logout).isVisible = false
            menu.findItem(R.id.vbus_connection_indicator).isVisible = false
            menu.findItem(R.id.vbusDisconnectedNotificationBar)?.isVisible = false
            menu.findItem(R.id.notificationMessagePCYMTV)?.isVisible = false
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_refresh -> {
                dvirHistoryPresenter.retrieveDvirFormHistory(userSession, DateTime.now())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Save the state of the list items
        outState.putParcelable(LIST_VIEW_INSTANCE_STATE, expandableList.onSaveInstanceState())
    }

    override fun startProgressSpinner() {
        // The list's empty view also works as the status line: it shows the progress message while
        // a load runs.
        emptyTextView.setText(R.string.dvir_history_retrieve_progress_message)
        val refreshMenuItem = optionsMenu?.findItem(R.id.menu_refresh)
        // Puts an indeterminate progress layout in place of the refresh icon. stopProgressSpinner
        // clears it by setting the action view back to null.
        refreshMenuItem?.setActionView(R.layout.actionbar_indeterminate_progress)
    }

    override fun stopProgressSpinner() {
        emptyTextView.setText(R.string.dvir_history_empty_list)
        val refreshMenuItem = optionsMenu?.findItem(R.id.menu_refresh)
        refreshMenuItem?.actionView = null
    }

    override fun setDvirFormHistoryVMList(dvirFormHistoryVMList: List<DvirFormHistoryViewModel>) {
        lastDvirFormHistoryVMList = dvirFormHistoryVMList

        // Roadside only gets the history of the current cycle days plus one
        if (isRoadSideInspection) {
            val currentDate = DateTime.now()
            // Example: with a 7-day cycle, cycleDays becomes 8, and only forms inspected after now
            // minus 8 days are kept.
            val cycleDays = RDriveLimits.getDriveLimits(
                userPrefs.cargo,
                userPrefs.cycle
            ).cycleDays.days + 1

            val tmpDvirVMs = dvirFormHistoryVMList.filter { item ->
                item.dateInspected > currentDate.minusDays(cycleDays)
            }
            lastDvirFormHistoryVMList = tmpDvirVMs
            // The adapter setter does not notify the list itself. It resets both the shown and the
            // unfiltered list to this input.
            dvirHistoryExpandableAdapter.setDvirFormHistoryVMList(tmpDvirVMs)
        } else {
            dvirHistoryExpandableAdapter.setDvirFormHistoryVMList(dvirFormHistoryVMList)
        }

        // Rebuilds the spinner choices from the new list and reselects the last filter, so the
        // equipment filter is set on the new data.
        updateEquipmentNameSpinner()

        // If filter is AllEquipment, then this list has changed so refresh the UI
        if (ALL_EQUIPMENT_FILTER == lastFilteredEquipmentName) {
            // "All Equipment" shows the unfiltered list as it is, so a direct notify is enough for
            // that case.
            dvirHistoryExpandableAdapter.notifyDataSetChanged()
        }
    }

    override fun showErrorMessage(errorMessage: String) {
        // An empty message leaves the current empty-view text in place.
        if (!TextUtils.isEmpty(errorMessage)) {
            emptyTextView.text = errorMessage
        }
    }

    private fun updateEquipmentNameSpinner() {
        // Returns early when no activity is attached, because requireContext below needs one.
        if (activity == null) {
            return
        }

        // Build equipment name list
        val equipmentNames = lastDvirFormHistoryVMList
            .map { vm -> vm.equipmentName }
            .distinct()
            .toMutableList()
        // Example: the names Truck1, Trailer2, Truck1 give the choices All Equipment, Truck1,
        // Trailer2. The first occurrence sets the order, and the fixed filter always sits at index
        // 0.
        equipmentNames.add(0, ALL_EQUIPMENT_FILTER)

        // Setup spinner / adapter
        val adapter =
            ArrayAdapter(requireContext(), R.layout.lesspadding_spinner_item, equipmentNames)

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        equipmentNameSpinner.adapter = adapter
        equipmentNameSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // equipmentNames is captured by this listener, so positions always match the list
                // the current spinner adapter was built from.
                lastFilteredEquipmentName = equipmentNames[position]
                dvirHistoryExpandableAdapter.filterEquipmentName(lastFilteredEquipmentName)
            }
        }

        // A name that is no longer in the list, or no filter yet, gives -1 here.
        val selectedItemIndex = equipmentNames.indexOf(lastFilteredEquipmentName)
        equipmentNameSpinner.setSelection(selectedItemIndex, true)
    }

    /**
     * Holds two lists. dvirFormHistoryVMList is what the rows show, and
     * dvirFormHistoryVMFilterList is the full source that each filter starts from.
     */
    private inner class DvirHistoryExpandableAdapter
    /**
     * Constructor
     *
     * @param dvirFormHistoryVMList the list of DVIR form history items to display
     */
    (context: Context, private var dvirFormHistoryVMList: List<DvirFormHistoryViewModel>) : BaseExpandableListAdapter() {
        /**
         * The unfiltered DVIR form history items.
         * filterEquipmentName produces the displayed list from this one.
         */
        private var dvirFormHistoryVMFilterList: List<DvirFormHistoryViewModel> = dvirFormHistoryVMList

        private val inflater: LayoutInflater = LayoutInflater.from(context)

        // Shows the whole new list. Any equipment filter has to be applied again through
        // filterEquipmentName.
        fun setDvirFormHistoryVMList(dvirFormHistoryVMList: List<DvirFormHistoryViewModel>) {
            this.dvirFormHistoryVMList = dvirFormHistoryVMList
            this.dvirFormHistoryVMFilterList = dvirFormHistoryVMList
        }

        fun filterEquipmentName(equipmentName: String?) {
            // A null or empty name changes nothing and does not notify the list.
            if (TextUtils.isEmpty(equipmentName)) {
                return
            }

            // Example: with Truck1 as the filter and source forms for Truck1, Truck1 and Trailer2,
            // two groups are shown. "All Equipment" brings back all three.
            dvirFormHistoryVMList = if (ALL_EQUIPMENT_FILTER == equipmentName) {
                dvirFormHistoryVMFilterList
            } else {
                dvirFormHistoryVMFilterList.filter { equipmentName == it.equipmentName }
            }

            notifyDataSetChanged()
        }

        override fun getGroup(groupPosition: Int): DvirFormHistoryViewModel {
            return dvirFormHistoryVMList[groupPosition]
        }

        override fun getGroupCount(): Int {
            return dvirFormHistoryVMList.size
        }

        // Uses the form's server id, but hasStableIds returns false, so the list does not rely on
        // these ids across changes.
        override fun getGroupId(groupPosition: Int): Long {
            return dvirFormHistoryVMList[groupPosition].dvirFormServerId
        }

        @Suppress("DuplicatedCode")
        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val rowView: View
            val holder: Holder

            // Views are inflated once and then reused. The Holder stored in the tag saves a
            // findViewById on every bind.
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.list_row_dvir_history, parent, false)
                holder = Holder(rowView)
                rowView.tag = holder
            } else {
                rowView = convertView
                holder = rowView.tag as Holder
            }

            // Set row background color.  If there isn't any dvir defects, set green, otherwise set red.
            val numDvirPoints = getChildrenCount(groupPosition)
            // Any defect point counts as a defect, whatever its repair status.
            if (numDvirPoints > 0) {
                rowView.setBackgroundResource(R.drawable.list_view_red)
            } else {
                rowView.setBackgroundResource(R.color.time_remaining_material_green)
            }

            return getDvirFormHistoryView(rowView, holder, groupPosition, isExpanded, getGroup(groupPosition))
        }

        override fun getChild(groupPosition: Int, childPosition: Int): DvirPoint {
            return dvirFormHistoryVMList[groupPosition].dvirPoints[childPosition]
        }

        // The number of children is the number of DVIR points on that form, which also drives the
        // row colour and whether the indicator shows.
        override fun getChildrenCount(groupPosition: Int): Int {
            return dvirFormHistoryVMList[groupPosition].dvirPoints.size
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return getChild(groupPosition, childPosition).serverId
        }

        @Suppress("DuplicatedCode")
        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val rowView: View
            val holder: ChildHolder

            if (convertView == null) {
                rowView = inflater.inflate(R.layout.list_row_dvir_history_child, parent, false)
                holder = ChildHolder(rowView)
                rowView.tag = holder
            } else {
                rowView = convertView
                holder = rowView.tag as ChildHolder
            }

            return getDvirPointView(rowView, holder, childPosition, getChild(groupPosition, childPosition))
        }

        private fun getDvirFormHistoryView(
            rowView: View,
            holder: Holder,
            groupPosition: Int,
            isExpanded: Boolean,
            vm: DvirFormHistoryViewModel
        ): View {
            val numDvirPoints = getChildrenCount(groupPosition)

            holder.groupIndicator.setImageResource(if (isExpanded) R.drawable.ic_minus_grey600_18dp else R.drawable.ic_plus_grey600_18dp)

            // INVISIBLE rather than GONE keeps the indicator's space, so rows without defects stay
            // aligned with the others.
            holder.groupIndicator.visibility = if (numDvirPoints > 0) View.VISIBLE else View.INVISIBLE
            // isExpanded is taken at bind time. After each expand or collapse the group is bound
            // again, so the next click sees the new state.
            holder.groupIndicator.setOnClickListener {
                if (isExpanded) {
                    expandableList.collapseGroup(groupPosition)
                } else {
                    expandableList.expandGroup(groupPosition)
                }
            }

            holder.equipmentNameTv.text = vm.equipmentName
            holder.inspectionTypeTv.text = vm.inspectionType
            holder.inspectorTv.text = vm.inspector
            holder.dateInspectedTv.text = JodaUtil.format("MM/dd/yyyy", vm.dateInspected, VtLocale.instance.language.locale)

            // Row taps do something only in roadside mode. Elsewhere the listener is set but does
            // nothing.
            rowView.setOnClickListener {
                if (isRoadSideInspection) {
                    // If its a roadside type of DVIR with a PDF.
                    val dvirFile = VtFileUtils.getDvirFileFromHistory(
                        appContext,
                        vm.dateInspected,
                        userSession.username
                    )

                    if (dvirFile.exists()) {

                        // The file is exposed through the app's FileProvider authority, and the
                        // read-grant flag lets the chosen viewer open the content URI.
                        val photoURI = FileProvider.getUriForFile(
                            appContext,
                            getString(R.string.file_provider_authority),
                            dvirFile
                        )

                        val viewPDFIntent = Intent(Intent.ACTION_VIEW, photoURI)
                        viewPDFIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        try {
                            startActivity(viewPDFIntent)
                        } catch (e: ActivityNotFoundException) {
                            // Shown when no installed app can handle ACTION_VIEW for this PDF URI.
                            Toast.makeText(context, "No Application Available to View PDF", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            return rowView
        }

        private fun getDvirPointView(rowView: View, holder: ChildHolder, childPosition: Int, vm: DvirPoint): View {
            // A point without a repaired status gives null, and the status text is then left
            // empty.
            val repairedStatus = vm.repairedStatus?.getLabel(appContext)

            // Only the first child row shows the column header, so it appears once above each
            // group's defect list.
            holder.childHeaderLL.visibility = if (childPosition == 0) View.VISIBLE else View.GONE
            holder.dvirPointNameTv.text = vm.name
            holder.repairStatusTv.text = repairedStatus
            holder.repairCommentTv.text = vm.repairComment

            // Set row background.  Alternate between the even and odd row drawables
            if (childPosition % 2 == 0) {
                rowView.setBackgroundResource(R.drawable.list_view_even_row)
            } else {
                rowView.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            return rowView
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        // Child rows are for display only. Only group rows react to taps.
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }

        // Caches the group row's views for reuse, as the tag of each inflated row.
        private inner class Holder(row: View) {
            val equipmentNameTv: TextView = row.findViewById(R.id.equipmentNameTv)
            val inspectionTypeTv: TextView = row.findViewById(R.id.inspectionTypeTv)
            val inspectorTv: TextView = row.findViewById(R.id.inspectorTv)
            val dateInspectedTv: TextView = row.findViewById(R.id.dateInspectedTv)
            val groupIndicator: ImageView = row.findViewById(R.id.groupIndicator)
        }

        // Holds the child views, for re-use
        private inner class ChildHolder(row: View) {
            val childHeaderLL: LinearLayout = row.findViewById(R.id.childHeaderLL)
            val dvirPointNameTv: TextView = row.findViewById(R.id.dvirPointNameTv)
            val repairStatusTv: TextView = row.findViewById(R.id.repairStatusTv)
            val repairCommentTv: TextView = row.findViewById(R.id.repairCommentTv)
        }
    }

    companion object {
        private const val ARG_ROADSIDE_LIST = "roadsideList"

        /**
         * Use this factory method to create a new instance.
         *
         * @param isRoadSide set true if we're on roadside, false when shown in the drivers domain
         * @return A new instance of fragment DvirHistoryFragment.
         */
        fun newInstance(isRoadSide: Boolean): DvirHistoryFragment {
            val bundle = Bundle()
            bundle.putBoolean(ARG_ROADSIDE_LIST, isRoadSide)

            val fragment = DvirHistoryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
