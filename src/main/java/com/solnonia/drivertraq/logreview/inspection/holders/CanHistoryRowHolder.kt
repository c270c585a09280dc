/*
 * Fills one row of a log-review inspection list from a single driver history record and the daily
 * it belongs to. The constructor looks up each TextView of the row once. A subclass chooses which
 * of those views apply, makes them visible with showNeededFields and fills them with populate,
 * which sends each view to its own populate method. Text is resolved through a locale-adjusted
 * application context. Vehicle names come from a cmvs set, shared with the caller, that grows as
 * assets are looked up.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getLabel
import com.solnonia.hos.util.label
import com.solnonia.hos_rules.model.isRemark
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.maxOf
import java.text.DecimalFormat

/**
 * Holds no row list of its own, so nothing is shown or filled until a subclass calls
 * showNeededFields and populate, normally from its init block after these properties are set.
 */
abstract class CanHistoryRowHolder(
    row: View,
    protected val history: IDriverHistory,
    private val cmvs: MutableSet<IAsset>,
    private val equipmentUtil: EquipmentUtil,
    protected val daily: IDriverDaily
) {
    protected val additionalInfo: TextView = row.findViewById(R.id.lrLogAdditionalInfo)
    protected val dateAndTime: TextView = row.findViewById(R.id.lrLogTime)
    protected val time: TextView = row.findViewById(R.id.lrLogTime2)
    protected val eventType: TextView = row.findViewById(R.id.lrLogEventType)
    protected val username: TextView = row.findViewById(R.id.lrUsername)
    protected val note: TextView = row.findViewById(R.id.lrLogNote)
    protected val location: TextView = row.findViewById(R.id.lrLogLocation)
    /**
     * Private and not matched in populate, so it is set only by populateRowDate, which also makes
     * it visible.
     */
    private val logDate: TextView = row.findViewById(R.id.lrLogDate)
    protected val latitude: TextView = row.findViewById(R.id.lrLogLatitude)
    protected val longitude: TextView = row.findViewById(R.id.lrLogLongitude)
    protected val distanceLastValidCoor: TextView = row.findViewById(R.id.lrDistSinceGpsFix)
    protected val cmv: TextView = row.findViewById(R.id.lrCmv)
    protected val distance: TextView = row.findViewById(R.id.lrDistance)
    protected val engineHours: TextView = row.findViewById(R.id.lrLogEngineHours)
    protected val odometer: TextView = row.findViewById(R.id.lrLogOdometer)
    protected val recordStatus: TextView = row.findViewById(R.id.lrRecordStatus)
    protected val recordOrigin: TextView = row.findViewById(R.id.lrLogOrigin)
    protected val sequenceNumber: TextView = row.findViewById(R.id.lrSeqNumber)
    protected val editDate: TextView = row.findViewById(R.id.lrEditDate)
    protected val editTime: TextView = row.findViewById(R.id.lrEditTime)
    /**
     * Milliseconds in one hour (3,600,000), used to turn durations into hours.
     */
    protected val millisInHour = 60.0 * 60.0 * 1000.0
    protected val oneDecimalFormat = DecimalFormat("0.0")
    protected val wholeNumberFormat = DecimalFormat("0")

    private val appComp = VtApplication.instance.appComponent
    /**
     * Uses the context returned by LocaleHelper.setLocale for the device preferences, and falls
     * back to the plain application context when that call returns null.
     */
    protected val appContext: Context =
        LocaleHelper.setLocale(appComp.applicationContext, null, appComp.devicePrefs)
            ?: appComp.applicationContext

    /**
     * Only sets views to VISIBLE and never hides any, so views left out of the list keep the
     * visibility they already had.
     */
    protected fun showNeededFields(views: List<TextView>) {
        for (view in views) {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Matches each view against the properties with when, which compares by equality. A view with
     * no branch, such as distance, is skipped, so subclasses fill it themselves.
     */
    protected open fun populate(views: List<TextView>) {
        for (view in views) {
            when (view) {
                additionalInfo -> populateAdditionalInfo()
                dateAndTime -> populateDateAndTime()
                time -> populateTime()
                username -> populateUsername()
                note -> populateNote()
                eventType -> populateEventType()
                location -> populateLocation()
                latitude -> populateLatitude()
                longitude -> populateLongitude()
                distanceLastValidCoor -> populateDistanceSinceLastValidCoordinate()
                cmv -> populateCmv()
                engineHours -> populateEngineHours()
                odometer -> populateOdometer()
                recordStatus -> populateRecordStatus()
                recordOrigin -> populateRecordOrigin()
                sequenceNumber -> populateSequenceNumber()
                editDate -> populateEditDate()
                editTime -> populateEditTime()
                else -> {}
            }
        }
    }

    /**
     * Remark events show the note as written; any other event type shows its description built
     * from the note. populateNote applies the same rule to the note view.
     */
    open fun populateAdditionalInfo() {
        additionalInfo.text = if (history.eventType.isRemark) {
            history.note
        } else {
            history.eventType.getDescription(appContext, history.note)
        }
    }

    /**
     * Not reached through populate; a caller must invoke it directly to show the row date.
     */
    open fun populateRowDate() {
        val dateTime = maxOf(history.eventTime, daily.toStartOfDay())
        logDate.text = dateTime.toString("MM-dd-yy")
        logDate.visibility = View.VISIBLE
    }

    open fun populateDateAndTime() {
        val dateTime = maxOf(history.eventTime, daily.toStartOfDay())
        dateAndTime.text = JodaUtil.formatHhMmSs(dateTime, true)
    }

    private fun populateTime() {
        val dateTime = maxOf(history.eventTime, daily.toStartOfDay())
        time.text = JodaUtil.formatHhMmSs(dateTime, true)
    }

    open fun populateUsername() {
        username.text = history.username
    }

    open fun populateNote() {
        note.text = if (history.eventType.isRemark) {
            history.note
        } else {
            history.eventType.getDescription(appContext, history.note)
        }
    }

    open fun populateEventType() {
        eventType.text = appContext.getString(history.eventType.label)
    }

    private fun populateLocation() {
        location.text = history.location
    }

    private fun populateLatitude() {
        latitude.text = HosDataFormatter.formatLatLonValue(history.latitude, false)
    }

    private fun populateLongitude() {
        longitude.text = HosDataFormatter.formatLatLonValue(history.longitude, false)
    }

    /**
     * Example: 4.6 km formats as "5", and 12.3 km is capped to 9.0 and shows "9".
     */
    private fun populateDistanceSinceLastValidCoordinate() {
        // Shown as a single digit, capped at 9
        distanceLastValidCoor.text =
            wholeNumberFormat.format(minOf(history.distanceLastGpsKm, 9.0))
    }

    private fun populateCmv() {
        // Assets not yet known are looked up and cached in cmvs
        val asset = cmvs.firstOrNull { history.vehicleAssetId == it.id }
            ?: equipmentUtil.getEquipmentById(history.vehicleAssetId)?.also { cmvs.add(it) }
        // When neither the set nor equipmentUtil has the asset, the text is empty and nothing is
        // cached, so the lookup runs again for the next row.
        cmv.text = asset?.name ?: ""
    }

    open fun populateEngineHours() {
        // Example: 5,400,000 ms / 3,600,000 = 1.5, shown as "1.5".
        engineHours.text = oneDecimalFormat.format(history.engineHours.millis / millisInHour)
    }

    open fun populateOdometer() {
        odometer.text = wholeNumberFormat.format(history.odometerKm)
    }

    /**
     * Shows the numeric code of the status, not a label.
     */
    private fun populateRecordStatus() {
        recordStatus.text = history.recordStatus.code.toString()
    }

    private fun populateRecordOrigin() {
        recordOrigin.text = history.recordOrigin.code.toString()
    }

    private fun populateSequenceNumber() {
        sequenceNumber.text =
            HosDataFormatter.formatSequenceIdNumber(history.eventSequenceIdentifier)
    }

    /**
     * When modifiedAt is null the text is left unchanged rather than cleared; populateEditTime
     * follows the same rule.
     */
    open fun populateEditDate() {
        history.modifiedAt?.let {
            editDate.text = it.toString("MM-dd-yy")
        }
    }

    open fun populateEditTime() {
        history.modifiedAt?.let {
            editTime.text = JodaUtil.formatHhMmSs(it, false)
        }
    }
}
