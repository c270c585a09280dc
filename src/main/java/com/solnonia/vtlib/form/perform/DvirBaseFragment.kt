/*
 * Base fragment for Dvir inspection screens that builds and binds reusable list rows for areas and
 * their points, reading and writing all inspection state through a DvirCache shared per dvirId.
 * onCreate must run before any row is bound, because the cache, the util helpers and the dvir
 * getter all depend on fields it sets. Photo capture, comment editing and uncertifying each start
 * another screen or dialog with request codes 3, 2 and 4, and onActivityResult writes each result
 * back to the cache. The pending camera target (mediaUri, mediaDvirPoint) and the point filter
 * text survive recreation through the saved-state bundle. An elapsed-time display is driven by
 * Handler messages that stopTimer clears.
 */
package com.solnonia.vtlib.form.perform

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat

import com.google.android.flexbox.FlexboxLayout
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Period
import com.solnonia.hos_rules.time.PeriodFormatter
import com.solnonia.hos_rules.time.PeriodFormatterBuilder
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.view.TriStateCheckBox
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.media.MediaHelper
import com.solnonia.vtlib.media.MediaMessage
import com.solnonia.vtlib.media.MediaReportActivity
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPointSeverity
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.HardwareUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.TAG

open class DvirBaseFragment : VtFragment(), Handler.Callback {

    companion object {
        /**
         * Shared sentinel area; getInspectionAreaView hides the form name and both pass/uncheck
         * buttons when asked to render it.
         */
        val finishArea = DvirArea().apply { name = "Finish" }
    }

    /**
     * Rebound on every getInspectionAreaView call, so it holds the pass-all button of the most
     * recently bound area row.
     */
    private lateinit var passAllBtn: Button
    private var mediaUri: Uri? = null // result of taking photo with camera
    private var mediaDvirPoint: DvirPoint? = null // dvirPoint associated with mediaUri
    var isOnMultiPane: Boolean = true
        private set

    /**
     * The fragment itself is the callback, so every timer message goes to handleMessage.
     */
    private val handler = Handler(this)
    /**
     * Shared by the photo and comment listeners, so a tap on either one blocks both for a second.
     */
    private var lastClickTime: Long = 0
    private var hasCamera: Boolean = false

    /**
     * Filter text restored from saved state; it is used only when the cache holds no filter.
     */
    private var searchText: String = ""

    protected lateinit var dvirUtil: DvirUtil
    protected var dvirId: Long = 0
        private set
    protected lateinit var dvirCache: DvirCache

    private lateinit var driverDailyUtil: DriverDailyUtil

    private var dvirPointMediaDbHelper: DvirPointMediaDbHelper? = null

    /**
     * Prints the period as days, hours, minutes and seconds, in that order, with a ":" suffix
     * after each of the first three fields.
     */
    private val formatter: PeriodFormatter = PeriodFormatterBuilder()
        .appendDays()
        .appendSuffix(":")
        .printZeroRarelyFirst()
        .minimumPrintedDigits(2)
        .appendHours()
        .appendSuffix(":")
        .appendMinutes()
        .appendSuffix(":")
        .printZeroAlways()
        .appendSeconds()
        .toFormatter()

    /**
     * Reads through the lateinit cache, so it throws if used before onCreate has run.
     */
    val dvir: Dvir get() = dvirCache.dvir

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext.contentResolver
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        dvirPointMediaDbHelper = appComponent.dvirPointMediaDbHelper
        driverDailyUtil = appComponent.driverDailyUtil
        dvirUtil = appComponent.dvirUtil

        // Missing arguments fail fast; a missing "dvirId" key still yields 0 from getLong.
        val arguments = arguments ?: throw IllegalArgumentException("Arguments are required.")
        dvirId = arguments.getLong("dvirId")

        isOnMultiPane = arguments.getBoolean("isMultiPane", true)
        // The cache is looked up by dvirId, so fragments opened for the same Dvir share one cache.
        dvirCache = DvirCache.getInstance(dvirId, appComponent)

        if (bundle != null) {
            mediaUri = bundle.getParcelable<Uri>("media_uri")
            // onSaveInstanceState writes -1 when no point is pending, and that id is passed to
            // getDvirPoint here unchanged.
            mediaDvirPoint = dvirCache.getDvirPoint(bundle.getLong("media_dvir_point_id"))
            searchText = bundle.getString("search_text") ?: ""
        }

        // restore the saved filter if the cache has none
        if (dvirCache.dvirPointFilterString.isBlank())
            // A non-blank filter already in the cache wins over the saved one, because the cache
            // can outlive this fragment instance.
            dvirCache.dvirPointFilterString = searchText

        hasCamera = HardwareUtils.hasCamera(appContext)
    }

    open fun refreshElapsedTimer(tv: TextView?) {
        // A certified Dvir uses its stored end time, so the display stays fixed; otherwise the
        // period keeps growing up to the current time.
        val endTime = if (dvir.isCertified) dvir.endTime!! else DateTime.now()
        val date1 = dvir.startTime
        val date2 = endTime
        val period = Period(date1, date2)
        tv?.text = formatter.print(period)

        // Each refresh queues another message 500 ms later; stopTimer removes any still pending.
        handler.sendEmptyMessageDelayed(0, 500)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The cache is torn down only when the activity is really finishing, so configuration
        // changes keep the cached edits.
        if (activity?.isFinishing == true) DvirCache.destroy()
        stopTimer()
    }

    open fun startTimer() {
        handler.sendEmptyMessage(0)
    }

    open fun stopTimer() {
        // A null token removes every pending callback and message on this handler, including
        // delayed timer messages.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("media_uri", mediaUri)
        // Written as -1 when no photo is pending, and read back in onCreate.
        outState.putLong("media_dvir_point_id", mediaDvirPoint?.id ?: -1)
        outState.putString("search_text", dvirCache.dvirPointFilterString)
    }

    /**
     * Binds one area header row and reuses convertView and its tagged holder when given. The
     * "done" count comes from the cached copy of the area for dvirArea.dvirFormId (falling back to
     * dvirArea), while the total is dvirArea's own point count. The row turns green only when the
     * two are equal outside search mode: for example, 5 of 5 points answered PASS or DEFECTIVE
     * gives green, and 4 of 5 gives the accent color.
     */
    protected fun getInspectionAreaView(convertView: View?, dvirArea: DvirArea, showFormName: Boolean, isSearchList: Boolean): View {

        val dvirSize = dvirArea.dvirPoints.size
        val dvrFormSize = dvirSize

        val formItems = (dvirCache.getDvirArea(dvirArea.dvirFormId) ?: dvirArea).dvirPoints

        // Points count as done only when their value is set and not NEUTRAL.
        val conditionalforms = formItems.filter { it.value != null  && it.value != TriStateValue.NEUTRAL }

        val conditonalFormSize = conditionalforms.size

        val itemsDoneFormat = getString(R.string.dvir_item_done_format)
        val areaBackgroundColor = when {
            (conditonalFormSize == dvrFormSize && !isSearchList) -> {
                 ContextCompat.getColor(appContext, R.color.time_remaining_material_green)
            }
            else -> {
                AppUtils.getAttrColor(requireActivity(), R.attr.colorAccent)
            }
        }

        val view = convertView ?: layoutInflater.inflate(R.layout.insp_areas_list_row, null)
        var holder: DvirAreaHolder
        if (view.tag == null) {
            holder = DvirAreaHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as DvirAreaHolder
        }

        val showCheckAllBtn = acctPropUtils.showInspectionCheckAllButton && !isSearchList

        val unCheckAllBtn = holder.uncheckallItems

        // Uncheck-all appears once completedPointsCount reaches the number of non-defective
        // points. For example, 6 points with 2 defective need 4 completed points.
        val filteredItems = dvirArea.dvirPoints.filter { it.value != TriStateValue.DEFECTIVE }
        unCheckAllBtn.visibility = if (dvirArea.completedPointsCount >= filteredItems.size && !isSearchList)
            View.VISIBLE else View.GONE

        passAllBtn = holder.checkAllItems
        // Pass-all needs the account setting, a non-search list and a hidden uncheck-all button,
        // so at most one of the two buttons shows.
        passAllBtn.visibility = if (showCheckAllBtn && unCheckAllBtn.visibility == View.GONE) View.VISIBLE else View.GONE

        if (showFormName && dvirArea != finishArea) {
            holder.formName.visibility = View.VISIBLE
            holder.formName.text = dvirCache.getDvirForm(dvirArea.dvirFormId)?.name
        } else {
            holder.formName.visibility = View.GONE
            passAllBtn.visibility = View.GONE
            holder.uncheckallItems.visibility = View.GONE
        }

        holder.areaName.text = dvirArea.name
        // The click listeners read formId from the holder when clicked, so they act on the form
        // bound to this row at that moment.
        holder.formId = dvirArea.dvirFormId
        holder.remaining.text = if (!isSearchList) {
            String.format(itemsDoneFormat, conditonalFormSize, dvrFormSize)
        } else {
            "Search results: ${dvirSize}"
        }
        holder.remaining.visibility = View.VISIBLE
        holder.horizontalSeparator.visibility = View.VISIBLE

        // A certified Dvir cannot be changed in place; the user is asked to uncertify first.
        // Otherwise the buttons are swapped directly, without rebinding the row.
        passAllBtn.setOnClickListener {

            if (dvir.isCertified) {
                showUncertifyDialog()
            } else {
                dvirCache.passAllDvirPoints(holder.formId)
                unCheckAllBtn.visibility = View.VISIBLE
                holder.checkAllItems.visibility = View.GONE
            }
        }

        holder.uncheckallItems.setOnClickListener {
            if (dvir.isCertified) {
                showUncertifyDialog()
            } else {
                dvirCache.uncheckAllDvirPoints(holder.formId)
                unCheckAllBtn.visibility = View.GONE
                holder.checkAllItems.visibility = View.VISIBLE
            }
        }


        if (!isOnMultiPane) {
            holder.areaName.setTextColor(ContextCompat.getColor(appContext, R.color.White))
        }

        view.setBackgroundColor(areaBackgroundColor)

        return view
    }

    /**
     * Binds one inspection point row. When the point has no value yet, the same-named point from
     * the previous inspection (prevDvirPoint) supplies the initial severity display and the repair
     * status block.
     */
    protected fun getDvirPointView(convertView: View?, dvirPoint: DvirPoint, position: Int): View {

        // set odd and even row background color
        val backgrounds = intArrayOf(R.drawable.list_view_odd_row, R.drawable.list_view_even_row)
        val prevItem: DvirPoint? = dvirCache.prevDvirPoint[dvirPoint.name]

        val prevItemLoc = if(prevItem != null && dvirPoint.value == null) prevItem else dvirPoint

        val view = convertView ?: layoutInflater.inflate(R.layout.dvir_point_row, null)

        val holder: DvirPointHolder
        if (view.tag == null) {
            holder = DvirPointHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as DvirPointHolder
        }

        // Rows alternate between the two drawables by position parity; for example, position 3
        // uses the even-row drawable.
        holder.llItemLayout.setBackgroundResource(backgrounds[position % 2])

        val severitySpinner = DefectSeverityAdapter(requireContext())
        holder.spnSeverity.adapter = severitySpinner

        holder.editor.value = dvirPoint.value ?: TriStateValue.NEUTRAL
        holder.spnSeverity.isEnabled = false
        holder.spnSeverity.visibility = View.GONE
        // The value is set before updateDvirPointSeverity because that method reads it to decide
        // whether the severity spinner shows. The cache write comes last, so it stores both the
        // new value and the reset severity.
        holder.editor.listener = object : TriStateCheckBox.OnValueChangedListener {
            override fun onValueChanged(newVal: TriStateValue) {
                dvirPoint.severity = dvirPoint.presetSeverity

                dvirPoint.value = newVal
                updateDvirPointSeverity(dvirPoint, holder)
                dvirCache.updatePoint(dvirPoint)
            }
        }

        holder.lblSubItemName.visibility = View.VISIBLE
        holder.lblSubItemName.text = dvirPoint.name
        holder.lblSubItemImage.visibility = View.GONE

        // Runs after the spinner was hidden above, so the spinner shows only if prevItemLoc is
        // DEFECTIVE.
        updateDvirPointSeverity(prevItemLoc, holder)

        val tooltipText = if (dvirPoint.presetSeverity == DvirPointSeverity.MINOR)
            appContext.getText(R.string.dvir_severity_minor) else appContext.getText(R.string.dvir_severity_major)

        // The tooltip is attached only when the severity spinner ended up visible.
        if (holder.spnSeverity.visibility == View.VISIBLE)
            TooltipCompat.setTooltipText(holder.severityWrapper, tooltipText)

        // show repair status
        if (prevItem != null && prevItem.severity != null && dvirPoint.value == null) {
            val lastRepairStatus = prevItemLoc.repairedStatus
            var lastRepairStatusText = "No update"
            if (lastRepairStatus != null) {
                val statusResId = lastRepairStatus.labelResourceId
                val statusText = getString(statusResId)

                if (statusText != null) {
                    lastRepairStatusText = statusText
                }
            }

            val lastRepairNotes = prevItem.repairComment

            holder.llRepairUpdate.visibility = View.VISIBLE
            holder.lblRepairStatus.text = lastRepairStatusText
            holder.lblRepairNotes.text = lastRepairNotes

            if (lastRepairNotes != null && !lastRepairNotes.isBlank()) {
                holder.lblRepairNotes.visibility = View.VISIBLE
            } else {
                holder.lblRepairNotes.visibility = View.GONE
            }

        } else {
            holder.llRepairUpdate.visibility = View.GONE
        }
        // Spinner index 0 maps to MINOR and any other index to MAJOR. This listener stores nothing
        // in the cache; the change reaches it on the next updatePoint call for this point.
        holder.spnSeverity.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, selectedItem: Int, id: Long) {
                dvirPoint.presetSeverity = if (selectedItem == 0)
                    DvirPointSeverity.MINOR
                else
                    DvirPointSeverity.MAJOR
                dvirPoint.severity = dvirPoint.presetSeverity

                updateDvirPointSeverity(dvirPoint, holder)

            }
        }

        // The photo button needs both a camera on the device and the account's camera setting.
        if (hasCamera && acctPropUtils.showDvirCamera) {
            holder.btnPhoto.visibility = View.VISIBLE
        } else {
            holder.btnPhoto.visibility = View.GONE
        }

        holder.btnPhoto.setOnClickListener(PhotoClickListener(dvirPoint))

        val nMedia = dvirPoint.media.size
        if (nMedia > 0) {
            holder.txtImageCount.visibility = View.VISIBLE
            holder.txtImageCount.text = nMedia.toString()
        } else {
            holder.txtImageCount.visibility = View.GONE
            holder.txtImageCount.text = ""
        }
        // The comment button and the comment text both open the same editor; only one of them is
        // visible, depending on whether the comment is blank.
        holder.btnComment.setOnClickListener(CommentOnClickListener(dvirPoint))
        holder.tvComment.setOnClickListener(CommentOnClickListener(dvirPoint))
        val comment = dvirPoint.comment
        holder.tvComment.text = comment

        if (comment != null && !comment.isBlank()) {
            holder.btnComment.visibility = View.GONE
            holder.tvComment.visibility = View.VISIBLE
        } else {
            holder.tvComment.visibility = View.GONE
            holder.btnComment.visibility = View.VISIBLE
        }

        holder.uncertifyOverlay.setOnClickListener {
            showUncertifyDialog()
        }

        // When certified, the overlay covers the row, and taps on it open the uncertify prompt.
        holder.uncertifyOverlay.visibility = if (!dvir.isCertified) View.GONE else View.VISIBLE

        return view
    }

    /**
     * LOW, MEDIUM and MINOR select index 0; every other severity, including null, selects index 1.
     * The spinner is enabled and visible only for DEFECTIVE points.
     */
    private fun updateDvirPointSeverity(item: DvirPoint, holder: DvirPointHolder) {
        when (item.presetSeverity) {
            DvirPointSeverity.LOW, DvirPointSeverity.MEDIUM, DvirPointSeverity.MINOR -> holder.spnSeverity.setSelection(0)
            else -> holder.spnSeverity.setSelection(1)
        }
        val isDefective = item.value == TriStateValue.DEFECTIVE
        holder.spnSeverity.isEnabled = isDefective

        holder.spnSeverity.visibility = if (isDefective) View.VISIBLE else View.GONE
    }

    private fun showUncertifyDialog() {
        val dialog = ConfirmationDialog.newInstance(appContext.getString(R.string.uncertify_dvir),
            appContext.getString(R.string.warning_confirm_uncertify_dvir))
        // Request code 4 routes the dialog's result to the uncertify branch of onActivityResult.
        dialog.setTargetFragment(this@DvirBaseFragment, 4)
        dialog.show(parentFragmentManager, "UnCertifyInspectionDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // A photo is attached only if both the pending point and the output URI are still
            // known, including after a restore from saved state. The image orientation is fixed
            // using the device's compression quality before the point is saved.
            3 -> if (resultCode == Activity.RESULT_OK) {
                val prefs: VtDevicePreferences = appComponent.devicePrefs
                val dvirPoint = mediaDvirPoint
                if (dvirPoint != null && mediaUri != null) {
                    val media = Media(mediaUri!!)
                    dvirPoint.media.add(media)
                    MediaHelper.fixImageOrientation(media, appContext, prefs.getImageCompressionQuality())
                    dvirCache.updatePoint(dvirPoint)
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(appContext, "Action cancelled", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(appContext, "Image Capture Failed", Toast.LENGTH_LONG).show()
            }
            // The tag carries the point id set by CommentOnClickListener; a non-numeric tag would
            // make parseLong throw.
            2 -> if (data != null) {
                val bundle = data.extras
                val mediaMessage = bundle?.get("mediaMessage") as MediaMessage?
                if (mediaMessage != null && resultCode == Activity.RESULT_OK) {
                    val id = java.lang.Long.parseLong(mediaMessage.tag)
                    val dvirPoint = dvirCache.getDvirPoint(id)
                    if (dvirPoint != null) {
                        dvirPoint.comment = mediaMessage.message
                        // The returned list replaces the point's media, and the deleted entries
                        // are then removed from the database even when no matching point is found.
                        dvirPoint.media = mediaMessage.mediaList
                        dvirCache.updatePoint(dvirPoint)
                    }

                    for (removedMedia in mediaMessage.mediaToDelete) {
                        dvirPointMediaDbHelper
                            ?.delete(removedMedia.id)
                    }
                }
            }
            // Uncertifying clears the end time, reopens the Dvir as IN_PROGRESS and marks it
            // DIRTY. It then drops the stored PDF, saves through the cache and uncertifies the
            // driver daily for the Dvir's start date.
            4 -> if (resultCode == Activity.RESULT_OK) {
                val d = dvir
                d.endTime = null
                d.status = DvirStatus.IN_PROGRESS
                d.restState = RestState.DIRTY

                dvirUtil.deleteStoredDvirPdf(userSession.androidAccount, d)
                dvirCache.updateDvirObject(d)

                val daily = userSession.driverDailyCache.getDaily(d.startTime)
                driverDailyUtil.uncertifyDaily(userSession, daily)
                Toast.makeText(appContext, appContext.getString(R.string.message_dvir_uncertified), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The output URI is created and stored before the camera starts, so onSaveInstanceState can
     * keep it if the fragment is recreated while the camera app is open.
     */
    private fun launchCamera() {
        if (isAdded) {
            mediaUri = MediaHelper.getOutputMediaFileUriV2(appContext, MediaHelper.MediaType.IMAGE)

            try {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri)
                startActivityForResult(intent, 3)
            } catch (e: ActivityNotFoundException) {
                val msg = appContext.getString(R.string.error_no_camera_application_installed)
                ErrorDialog.newInstance(msg).show(parentFragmentManager, "ActivityNotFoundError")
                Log.e(TAG, msg, e)
            }
        }
    }

    /**
     * Consumes every timer message and does nothing else.
     */
    override fun handleMessage(message: Message): Boolean {
        return true
    }

    /**
     * The point is stored in mediaDvirPoint before the permission check, so both the permission
     * callback path and the camera result attach the photo to this point.
     */
    private inner class PhotoClickListener(private val dvirPoint: DvirPoint) : View.OnClickListener {
        override fun onClick(arg0: View) {
            // ignore repeated taps within a second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()

            mediaDvirPoint = dvirPoint

            if (PermissionHelper.checkPermission(appContext, VtPermission.Camera)) {
                launchCamera()
            } else {
                val permissionHelper = PermissionHelper(activity)
                // Request code 1 is used only for the permission request; a denial leaves the
                // pending point set and does nothing else.
                permissionHelper.requestPermissions(
                    arrayOf<VtPermission>(VtPermission.Camera),
                    1,
                    object : PermissionListener {
                        override fun permissionAllowed(requestCode: Int, permissionResults: List<VtPermission>) = launchCamera()
                        override fun permissionDenied(requestCode: Int, permissionResults: List<VtPermission>) {}
                    }
                )
            }
        }
    }

    /**
     * Packs the point's name, comment, media and id into a MediaMessage for MediaReportActivity,
     * whose result returns under request code 2.
     */
    private inner class CommentOnClickListener(private val dvirPoint: DvirPoint) : View.OnClickListener {
        override fun onClick(v: View) {
            // ignore repeated taps within a second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()

            val mediaMessage = MediaMessage()
            mediaMessage.itemName = dvirPoint.name
            mediaMessage.message = dvirPoint.comment
            mediaMessage.mediaList = dvirPoint.media
            mediaMessage.tag = dvirPoint.id.toString()

            val intent = Intent(appContext, MediaReportActivity::class.java)
            intent.putExtra("mediaMessage", mediaMessage)
            intent.putExtra("showCamera", acctPropUtils.showDvirCamera)
            startActivityForResult(intent, 2)
        }
    }

    private class DvirAreaHolder(row: View) {
        val areaName: TextView = row.findViewById(R.id.insp_area_list_area_name)
        val remaining: TextView = row.findViewById(R.id.insp_area_list_remaining)
        val formName: TextView = row.findViewById(R.id.insp_form_name_separator)
        val checkAllItems: Button = row.findViewById(R.id.insp_pass_all)
        val uncheckallItems: Button = row.findViewById(R.id.insp_unchck_all)
        val horizontalSeparator: LinearLayout = row.findViewById(R.id.horizontalSeparator)
        /**
         * Holds -1 until the row is first bound to an area.
         */
        var formId: Long = -1
    }

    private class DvirPointHolder(row: View) {
        val lblSubItemName: TextView = row.findViewById(R.id.lblSubItemName)
        val lblSubItemImage: ImageView = row.findViewById(R.id.lblSubItemImage)
        val editor: TriStateCheckBox = row.findViewById(R.id.editor)
        val btnPhoto: View = row.findViewById(R.id.btnCamera)
        val btnComment: View = row.findViewById(R.id.btnComments)
        val tvComment: TextView = row.findViewById(R.id.tvComments)
        val txtImageCount: TextView = row.findViewById(R.id.txtImageCount)
        val llItemLayout: FlexboxLayout = row.findViewById(R.id.itemLayout)
        val llRepairUpdate: LinearLayout = row.findViewById(R.id.llRepairUpdate)
        val lblRepairNotes: TextView = row.findViewById(R.id.lblRepairNotes)
        val lblRepairStatus: TextView = row.findViewById(R.id.lblRepairStatus)
        val uncertifyOverlay: View = row.findViewById(R.id.uncertifyOverlay)
        val severityWrapper: RelativeLayout = row.findViewById(R.id.severityWrapper)
        val spnSeverity: Spinner = row.findViewById(R.id.spnSeverity)
    }
}
