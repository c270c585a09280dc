/*
 * Shows a debug screen with the latest vehicle-bus readings in two panels. The fields panel is
 * refreshed on every data event, and the complete panel only on events flagged complete. onCreate
 * builds one labelled row per field in each container with generateRowViews, which keeps a
 * key-to-row map for each. It then collects vbusEvents.vbusDataEvents in lifecycleScope and, while
 * the screen is started, stamps the receive time and calls populateRowView. populateRowView
 * formats each value and hands it to updateFieldValue. The two containers and their maps are told
 * apart only by comparing view ids against completeFieldContainer.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.VtActivity
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class VbusServiceDebugActivity : VtActivity() {
    /**
     * Left empty, so lock-screen toggling has no effect on this screen.
     */
    override fun toggleLockScreen(locked: Boolean) {
    }

    /**
     * Used for every time shown here, in 24-hour form, e.g. 14:05:09.
     */
    private val timeDisplayFormat: String = "HH:mm:ss"

    private lateinit var vbusEvents: VbusEvents
    /**
     * Map from a VbusData key, or the literal "GPS_SOURCE", to its row view; it is replaced each
     * time generateRowViews runs for that container.
     */
    private lateinit var completeDataRows: HashMap<String, View>
    private lateinit var lastDataRows: HashMap<String, View>

    lateinit var lastDataReceived: TextView
    lateinit var lastCompleteDataReceived: TextView
    /**
     * Must have a different id from completeFieldContainer, because its rows are routed to
     * lastDataRows only when the id comparison fails.
     */
    lateinit var fieldsContainer: ViewGroup
    lateinit var completeFieldContainer: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before super.onCreate and setContentView, so this
        // call stays first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(false)
        vbusEvents = appComponent.vbusEvents

        theme.applyStyle(devicePrefs.fontStyleResId, true)
        // Inflating through a ContextThemeWrapper applies the device theme to the layout's views,
        // on top of the font style already applied to the activity theme.
        val inflater = LayoutInflater.from(ContextThemeWrapper(this, devicePrefs.themeResId))
        val contentView = inflater.inflate(R.layout.activity_vbus_service_debug, null)
        setContentView(contentView)

        val btnDone = findViewById<Button>(R.id.standardPositiveBtn)
        lastDataReceived = findViewById(R.id.lastDataReceived)
        lastCompleteDataReceived = findViewById(R.id.lastCompleteDataReceived)
        fieldsContainer = findViewById(R.id.fieldContainer)
        completeFieldContainer = findViewById(R.id.completeFieldContainer)

        btnDone.setOnClickListener { finish() }

        // generateRowViews replaces this map straight away. Both containers must be looked up
        // before that call, since it reads completeFieldContainer.id.
        lastDataRows = HashMap<String, View>()
        generateRowViews(fieldsContainer)
        generateRowViews(completeFieldContainer)

        // The collection is cancelled with lifecycleScope. whenStarted holds each update until the
        // activity is at least started, so views are not touched while it is stopped.
        vbusEvents.vbusDataEvents
            .onEach {
                whenStarted {
                    val data = it.vbusData
                    lastDataReceived.text = DateTime.now().toString(timeDisplayFormat)
                    populateRowView(fieldsContainer, data)

                    // On a complete event both panels are filled from the same data; otherwise
                    // only the fields panel changes.
                    if (it.isComplete) {
                        lastCompleteDataReceived.text = DateTime.now().toString(timeDisplayFormat)
                        populateRowView(completeFieldContainer, data)
                    }
                }
            }
            .launchIn(lifecycleScope)
    }

    override fun onStart() {
        super.onStart()

        // Leaves for the main screen only when the bus was not previously started and at least one
        // user session exists. finish() then closes this screen.
        if (!devicePrefs.isVbusPreviouslyStarted && !appState.allUserSessions.isEmpty()) {
            forwardToStartMainActivity()
        }
    }

    private fun forwardToStartMainActivity() {
        val intent = Intent(this, MainActivityDrawer::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    private fun generateRowViews(parent: ViewGroup) {
        // Clearing first stops repeated calls from stacking duplicate rows. hashMapOf evaluates
        // its pairs in written order, and each inflateRowView call adds its row, so the screen
        // order follows this list even though the HashMap itself is unordered.
        parent.removeAllViews()
        val rowMap: HashMap<String, View> = hashMapOf(
            VbusData.VBUS_MANAGER to inflateRowView(parent, R.string.debug_vbus_manager),
            VbusData.VBUS_FIRMWARE_VERSION to inflateRowView(
                parent,
                R.string.debug_vbus_firmware_version
            ),
            VbusData.VBUS_VIN to inflateRowView(parent, R.string.debug_vbus_vin),
            VbusData.VBUS_ODOMETER_KM to inflateRowView(parent, R.string.debug_vbus_odometer),
            VbusData.VBUS_ODOMETER_KM_TIMESTAMP to inflateRowView(
                parent,
                R.string.debug_vbus_odometer_timestamp
            ),
            VbusData.VBUS_ENG_TOTAL_HOURS to inflateRowView(
                parent,
                R.string.debug_vbus_engine_hour
            ),
            VbusData.VBUS_ENG_TOTAL_HOURS_TIMESTAMP to inflateRowView(
                parent,
                R.string.debug_vbus_engine_hours_timestamp
            ),
            VbusData.VBUS_VEHICLE_SPEED_KPH to inflateRowView(parent, R.string.debug_vbus_speed_km),
            VbusData.VBUS_VEHICLE_SPEED_KPH_TIMESTAMP to inflateRowView(
                parent,
                R.string.debug_vbus_speed_timestamp
            ),
            VbusData.VBUS_ENG_RPM to inflateRowView(parent, R.string.debug_vbus_rpm),
            VbusData.VBUS_ENG_RPM_TIMESTAMP to inflateRowView(
                parent,
                R.string.debug_vbus_rpm_timestamp
            ),
            VbusData.VBUS_LATITUDE to inflateRowView(parent, R.string.debug_vbus_latitude),
            VbusData.VBUS_LONGITUDE to inflateRowView(parent, R.string.debug_vbus_longitude),
            VbusData.VBUS_GPS_TIMESTAMP to inflateRowView(parent, R.string.debug_vbus_gps_timestamp),
            "GPS_SOURCE" to inflateRowView(parent, R.string.debug_vbus_gps_source),
        )
        // The map built above is stored by container, chosen by the same id comparison used when
        // populating.
        if (parent.id == completeFieldContainer.id) {
            completeDataRows = rowMap
        } else {
            lastDataRows = rowMap
        }
    }

    private fun inflateRowView(parent: ViewGroup, fieldNameResId: Int): View {
        // Inflated with attachToRoot false and then added by hand, so the row view itself is
        // returned. The cast fails if the template's root is not a LinearLayout.
        val v = LayoutInflater.from(this)
            .inflate(R.layout.workorder_field_template, parent, false) as LinearLayout
        val tvName = v.findViewById<TextView>(R.id.fieldName)
        tvName.setText(fieldNameResId)
        parent.addView(v)
        return v
    }

    fun populateRowView(parent: ViewGroup, vbusData: VbusData) {
        val rows: HashMap<String, View>
        // Picks the row map that generateRowViews built for this container.
        if (parent.id == completeFieldContainer.id) {
            rows = completeDataRows
        } else {
            rows = lastDataRows
        }

        val odometerKm = vbusData.odometerKm
        // Null when the bus sent no odometer; otherwise the vehicle's offset from OdometerUtil is
        // applied.
        val odoKmWithOffset =
            odometerKm?.let {
                OdometerUtil.getOdometerKmWithOffset(
                    it.toDouble(),
                    appState.selectedVehicle
                )
            }

        val odoKmStr =
            if (odoKmWithOffset != null)
                // One decimal in kilometres followed by the mile conversion, e.g. 123.46 km shows
                // as "123.5" followed by the miles in parentheses.
                String.format(Locale.US, "%.1f", odoKmWithOffset) +
                        String.format(Locale.US, " (%.1f mi)", odoKmWithOffset * HosGlobals.KM_TO_MILES)
             else null

        val odoKmTimestampStr =
            if (odoKmWithOffset != null)
                vbusData.odometerKmTimestamp?.toString(timeDisplayFormat) else null

        val vehicleSpeedKm = vbusData.vehicleSpeedKph
        val speedKmStr =
            if (vehicleSpeedKm != null)
                String.format(Locale.US, "%.1f", vehicleSpeedKm) +
                        String.format(Locale.US, " (%.1f mph)", vehicleSpeedKm * HosGlobals.KM_TO_MILES)
            else null

        val speedTimestamp =
            if (vehicleSpeedKm != null)
                vbusData.vehicleSpeedKphTimestamp?.toString(timeDisplayFormat) else null

        val engineTotalHours = vbusData.engineTotalHours
        val engineTotalHoursStr =
            if (engineTotalHours != null) String.format(Locale.US, "%.1f", engineTotalHours) else null

        val engineTotalHoursTimestampStr =
            if (engineTotalHours != null)
                vbusData.engineTotalHoursTimestamp?.toString(timeDisplayFormat) else null

        val engineSpeed = vbusData.engineRpm
        val engineSpeedStr =
            if (engineSpeed != null) String.format(Locale.US, "%.0f", engineSpeed) else null

        val engineSpeedTimestamp =
            if (engineSpeed != null)  vbusData.engineSpeedRpmTimestamp?.toString(timeDisplayFormat) else null

        updateFieldValue(parent, rows[VbusData.VBUS_MANAGER], vbusData.managerName)
        updateFieldValue(parent, rows[VbusData.VBUS_FIRMWARE_VERSION], vbusData.firmwareVersion)
        updateFieldValue(parent, rows[VbusData.VBUS_VIN], vbusData.vin)
        updateFieldValue(parent, rows[VbusData.VBUS_ODOMETER_KM], odoKmStr)
        updateFieldValue(parent, rows[VbusData.VBUS_ODOMETER_KM_TIMESTAMP], odoKmTimestampStr)
        updateFieldValue(parent, rows[VbusData.VBUS_ENG_TOTAL_HOURS], engineTotalHoursStr)
        updateFieldValue(
            parent,
            rows[VbusData.VBUS_ENG_TOTAL_HOURS_TIMESTAMP],
            engineTotalHoursTimestampStr
        )
        updateFieldValue(parent, rows[VbusData.VBUS_VEHICLE_SPEED_KPH], speedKmStr)
        updateFieldValue(
            parent,
            rows[VbusData.VBUS_VEHICLE_SPEED_KPH_TIMESTAMP],
            speedTimestamp
        )
        updateFieldValue(parent, rows[VbusData.VBUS_ENG_RPM], engineSpeedStr)
        updateFieldValue(
            parent,
            rows[VbusData.VBUS_ENG_RPM_TIMESTAMP],
            engineSpeedTimestamp
        )

        // Position comes from appState.eldPos rather than from vbusData, so both panels show the
        // current position whatever event triggered the refresh.
        val eldPos = appState.eldPos
        val gpsSource = eldPos.gpsSource
        // Two decimals, e.g. 45.678 shows as "45.68".
        var latLongValue = String.format(Locale.US, "%.2f", eldPos.latitude)
        updateFieldValue(parent, rows[VbusData.VBUS_LATITUDE], latLongValue)
        latLongValue = String.format(Locale.US, "%.2f", eldPos.longitude)
        updateFieldValue(parent, rows[VbusData.VBUS_LONGITUDE], latLongValue)
        val gpsTimestampStr =
            eldPos.gpsTimeStamp?.let {
                // A zero-millisecond time counts as no timestamp, giving null and so an empty, red
                // row in the fields panel.
                if (it.millis == 0L) null else it.toString(timeDisplayFormat)
            }
        updateFieldValue(parent, rows[VbusData.VBUS_GPS_TIMESTAMP], gpsTimestampStr)
        // Without a fix there is no source, which colours the row red in the upper panel.
        updateFieldValue(parent, rows["GPS_SOURCE"], gpsSource?.name)
    }

    private fun updateFieldValue(parent: ViewGroup, view: View?, value: String?) {
        // Both colours are resolved on every call; only one is used.
        val colorBad = ContextCompat.getColor(this, R.color.red300)
        val colorGood = ContextCompat.getColor(this, R.color.green300)
        val fieldVal = view?.findViewById<TextView>(R.id.fieldValue)
        // A null value clears the text, so an old reading does not stay on screen.
        fieldVal?.text = value

        // Only the fields panel is coloured, green when a value is present and red when it is
        // null. Rows missing from the map (a null view) are skipped.
        if (parent.id != completeFieldContainer.id && view != null) {
            val defaultBg = if (value != null) colorGood else colorBad
            view.setBackgroundColor(defaultBg)
        }
    }
}
