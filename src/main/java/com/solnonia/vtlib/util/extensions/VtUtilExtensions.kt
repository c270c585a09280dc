/*
 * Collects extension helpers used across the library: byte-to-hex and bitmap-to-Base64 encoding,
 * bitmap scaling, mapping telematics device types and motion events into VbusData snapshots, and
 * text and UI listener shortcuts. Motion events become VbusData through toVbusData, which relies
 * on toKph for speed and milesToKm for distance. getEventsToCreate sorts unassigned motion events
 * by GPS time and pairs each stop with nextMotion. From those pairs it decides which stops, and
 * the driving events that end them, are worth creating.
 */
package com.solnonia.vtlib.util.extensions

import android.graphics.Bitmap
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.widget.AdapterView
import androidx.core.text.HtmlCompat
import android.util.Base64
import com.dorderix.ultra.telematics.common.TelematicsDeviceType
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineState
import com.dorderix.ultra.telematics.common.event.HosState
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.vtlib.model.impl.UnassignedInterEvent
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import java.io.ByteArrayOutputStream

/**
 * Holds XRSRELAY_DIRECT as well as the three devices that toVbusDevice can return.
 */
val ULTRA_VBUS_DEVICES = setOf(
    VbusDevice.AMGC,
    VbusDevice.IVGB,
    VbusDevice.XRSRELAY_DIRECT,
    VbusDevice.XRSRELAY
)

/**
 * Read from the receiver's runtime class on every access, so a subclass instance yields the
 * subclass name.
 */
inline val Any.TAG: String get() = this::class.java.simpleName

private val hexArray = "0123456789ABCDEF".toCharArray()

fun ByteArray.toHexString(): String {
    val hexChars = CharArray(size * 2)
    for (j in indices) {
        // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and prints "FF", not a
        // negative index.
        val v = this[j].toInt() and 0xFF
        // The high nibble goes first and the low nibble second, so 0x0A becomes "0A". An empty
        // array gives an empty string.
        hexChars[j * 2] = hexArray[v.ushr(4)]
        hexChars[j * 2 + 1] = hexArray[v and 0x0F]
    }

    return String(hexChars)
}

/**
 * Scales the bitmap so that its longer side equals [size], keeping the aspect ratio
 */
fun Bitmap.resize(size: Int): Bitmap {
    // Returning early avoids dividing by a zero height when computing the ratio.
    if (width == 0 || height == 0) return this

    val origWidth = width.toFloat()
    val origHeight = height.toFloat()
    val ratio = origWidth / origHeight
    val newWidth: Float
    val newHeight: Float

    // For 400x200 and size 100, the ratio is 2, giving 100x50. A square or taller image takes the
    // else branch: 200x400 gives 50x100. Both sides are truncated by toInt, and a larger size
    // scales up.
    if (origWidth > origHeight) {
        newWidth = size.toFloat()
        newHeight = newWidth / ratio
    } else {
        newHeight = size.toFloat()
        newWidth = newHeight * ratio
    }

    return Bitmap.createScaledBitmap(this, newWidth.toInt(), newHeight.toInt(), true)
}

fun Bitmap.toBase64String(): String {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // PNG is lossless, so the quality argument has no effect on the output.
    compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
    val byteArray = byteArrayOutputStream.toByteArray()
    // Base64.DEFAULT wraps the output with line breaks, so the result can span several lines.
    val encoded = Base64.encodeToString(byteArray, Base64.DEFAULT)

    return encoded
}

/**
 * The when has no else branch, so it compiles only while these three cases cover every
 * TelematicsDeviceType constant.
 */
fun TelematicsDeviceType.toVbusDevice(): VbusDevice =
    when (this) {
        TelematicsDeviceType.AMGC -> VbusDevice.AMGC
        TelematicsDeviceType.IVGB -> VbusDevice.IVGB
        TelematicsDeviceType.RELAY -> VbusDevice.XRSRELAY
    }

fun EldMotionStateEvent.toVbusData(prevVbusData: VbusData): VbusData {
    // Starting from the previous snapshot means any field this event leaves null keeps its earlier
    // value.
    val vbusData = prevVbusData.copy()

    // Speed is inferred from the HOS state, not measured. Its timestamp is the time of conversion,
    // not the GPS time.
    currentHosState?.let {
        vbusData.vehicleSpeedKph = it.toKph(vbusData, triggerThresholdSpeed)
        vbusData.vehicleSpeedKphTimestamp = DateTime.now()
    }

    totalVehicleDistance?.let {
        vbusData.odometerKm = it.toDouble().milesToKm()
        vbusData.odometerKmTimestamp = DateTime.now()
    }

    totalEngineHours?.let {
        vbusData.engineTotalHours = it.toDouble()
        vbusData.engineTotalHoursTimestamp = DateTime.now()
    }

    // Latitude and longitude share one timestamp, taken from the event's GPS time in UTC. It is
    // set whichever of the two is present.
    latitude?.let {
        vbusData.latitude = it.toDouble()
        vbusData.latlonTimestamp = DateTime(gpsDatetime, TimeZone.UTC.id)
    }

    longitude?.let {
        vbusData.longitude = it.toDouble()
        vbusData.latlonTimestamp = DateTime(gpsDatetime, TimeZone.UTC.id)
    }

    gpsNumberOfSatellites?.let {
        vbusData.satellite = it.toInt()
    }

    gpsHeading?.let {
        // The heading is truncated to whole degrees.
        vbusData.heading = it.toDouble().toInt()
    }

    return vbusData
}

fun UnassignedInterEvent.toVbusData(): VbusData {
    // The snapshot is built fresh rather than from a previous one. Speed and RPM are forced to 0,
    // so the unassigned event is treated as stationary.
    val vbusData = VbusData()

    vbusData.vehicleSpeedKph = 0.0
    vbusData.engineRpm = 0.0

    // The odometer is read in miles and stored in km.
    odometer?.let {
        vbusData.odometerKm = it.toDouble().milesToKm()
        vbusData.odometerKmTimestamp = DateTime.now()
    }

    engineHours?.let {
        vbusData.engineTotalHours = it.toDouble()
        vbusData.engineTotalHoursTimestamp = DateTime.now()
    }

    latitude?.let {
        vbusData.latitude = it.toDouble()
        vbusData.latlonTimestamp = gpsDateTime
    }

    longitude?.let {
        vbusData.longitude = it.toDouble()
        vbusData.latlonTimestamp = gpsDateTime
    }

    return vbusData
}

fun EngineState.toRpm(vbusData: VbusData): Double? {
    return when (this) {
        // UNKNOWN keeps whatever engineRpm the snapshot already holds. RUNNING reports a fixed
        // 600, not a measured value.
        EngineState.UNKNOWN -> vbusData.engineRpm
        EngineState.OFF -> 0.0
        EngineState.RUNNING -> 600.0
    }
}

fun HosState.toKph(vbusData: VbusData, triggerThresholdSpeed: Double? = null): Double? {
    return when (this) {
        // The threshold is treated as miles per hour and converted, so 10 becomes 10 × MILES_TO_KM
        // kph. Without a threshold, DRIVING reports 60.0 kph.
        HosState.DRIVING -> triggerThresholdSpeed?.let { it * HosGlobals.MILES_TO_KM } ?: 60.0
        HosState.STOPPED -> 0.0
        HosState.UNKNOWN -> vbusData.vehicleSpeedKph
    }
}

fun Double.milesToKm(): Double = this * HosGlobals.MILES_TO_KM

fun List<UnassignedEldMotionStateEvent>.nextMotion(
    unassignedEldMotionStateEvent: UnassignedEldMotionStateEvent
): UnassignedEldMotionStateEvent? {
    // The search starts at the given event itself, so a DRIVING event returns itself. The event
    // must be present in the list for the index to be valid.
    var index = this.indexOf(unassignedEldMotionStateEvent)
    while (index < this.size) {
        val motionEvent = this[index]
        if (motionEvent.eldMotionStateEvent.currentHosState == HosState.DRIVING) {
            return motionEvent
        }
        ++index
    }
    return null
}

fun List<UnassignedEldMotionStateEvent>.getEventsToCreate(devicePrefs: VtDevicePreferences): List<EldMotionStateEvent> {
    val eldMotionStateEvents = mutableListOf<EldMotionStateEvent>()
    // Sorting matters because nextMotion scans forward, so "next" means later in GPS time.
    val sortedUnassignedMotinoStateEvents = this.sortedBy { it.eldMotionStateEvent.gpsDatetime }
    // Each stop is paired with the first DRIVING event at or after it, or with null when none
    // follows.
    val stoppedIntervals = sortedUnassignedMotinoStateEvents
        .filter { it.eldMotionStateEvent.currentHosState == HosState.STOPPED }
        .map { it to sortedUnassignedMotinoStateEvents.nextMotion(it) }
    // The earliest driving event is always kept, and it comes first in the result.
    sortedUnassignedMotinoStateEvents
        .firstOrNull { it.eldMotionStateEvent.currentHosState == HosState.DRIVING }
        ?.let { eldMotionStateEvents.add(it.eldMotionStateEvent) }

    stoppedIntervals.forEach { interval ->
        val stateChangeGpsTime = DateTime(interval.first.eldMotionStateEvent.gpsDatetime, TimeZone.UTC.id)
        // A stop with no following motion is treated as lasting indefinitely
        val stateChangeGpsReturnToTime = interval.second?.eldMotionStateEvent
            ?.let { DateTime(it.gpsDatetime, TimeZone.UTC.id) }
            ?: DateTime.MAX_DATE_TIME

        // A stop at t and driving at t+600 s against a 300 s timeout gives 600 000 ms > 300 000
        // ms, so both are kept. A stop lasting exactly the timeout is dropped.
        if (stateChangeGpsReturnToTime.minus(stateChangeGpsTime.millis).millis > devicePrefs.vehicleStationaryTimeoutSeconds.millis) {
            eldMotionStateEvents.add(interval.first.eldMotionStateEvent)
            interval.second?.eldMotionStateEvent?.let {
                // The identity check keeps a driving event from being added twice. This happens
                // when it is also the earliest driving event, or when several stops lead to it.
                if (eldMotionStateEvents.none { added -> added === it }) eldMotionStateEvents.add(it)
            }
        }
    }

    return eldMotionStateEvents
}

/** The class name, as a log tag. */
@JvmName("tagOf")
fun Any.getTAG(): String = TAG

/** The HTML text as styled text. */
fun String.toSpanned(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

/** [text] starting with [prefix]: the prefix is put in front when the text does not start with it. */
fun retainPrefix(text: String, prefix: String): String = if (text.startsWith(prefix)) text else "$prefix $text".trim()

/** A text watcher that needs to implement only the callbacks it uses. */
interface VtTextWatcher : TextWatcher {
    // With all three bodies empty, an implementer that overrides none of them simply ignores every
    // edit.
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** A spinner listener for which nothing selected means nothing to do. */
interface VtOnItemSelectedListener : AdapterView.OnItemSelectedListener {
    /**
     * onItemSelected has no default here, so implementers must still supply it.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {}
}
