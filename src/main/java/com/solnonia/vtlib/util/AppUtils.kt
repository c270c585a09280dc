package com.solnonia.vtlib.util

import android.content.ContentResolver
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.PowerManager
import android.util.Base64
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hvat.workorder.CheckUtil
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.toOperationArrayList
import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

/**
 * Starts and stops a driver's background services, and the small app-wide helpers (units,
 * batches, bitmaps, theme colours, wake-ups) that many screens share.
 */
class AppUtils(
    private val context: Context,
    private val applicationScope: CoroutineScope,
    checkUtil: CheckUtil,
    private val firebaseCrashlytics: FirebaseCrashlytics,
    private val devicePrefs: VtDevicePreferences,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /** The background driver's services: the HOS service, and the vehicle-bus link when one was running. */
    fun startServices(userSession: IUserSession) {
        ContextCompat.startForegroundService(context, Intent(context, VtService::class.java))
        if (devicePrefs.isVbusPreviouslyStarted) {
            startVbusService(equipmentUtil.getSelectedVehicle(userSession), restart = false, rememberStarted = false)
        }
    }

    fun stopServices(userSession: IUserSession) {
        VbusService.stopVbusService()
        context.stopService(Intent(context, VtService::class.java))
    }

    /**
     * Connects to the vehicle's ELD device. [restart] drops a running link first; [rememberStarted]
     * makes the link come back when the services next start.
     */
    fun startVbusService(vehicle: IAsset?, restart: Boolean, rememberStarted: Boolean) {
        if (vehicle == null || vehicle.eldDevice == VbusDevice.NONE) return
        if (restart) VbusService.stopVbusService()
        if (rememberStarted) devicePrefs.isVbusPreviouslyStarted = true
        VbusService.startVbusService(context, vehicle.id)
    }

    /** Drops the link; a [manualDisconnect] also keeps it from coming back on the next start. */
    fun stopVbusService(manualDisconnect: Boolean, userSession: IUserSession) {
        if (manualDisconnect) devicePrefs.isVbusPreviouslyStarted = false
        VbusService.stopVbusService()
    }

    /**
     * Asks the driver to end personal conveyance (or yard moves) before changing duty status; ending
     * it records the clearing event.
     */
    fun showDisableYmPcDialog(
        context: Context,
        userSession: IUserSession,
        regulationMode: RegulationMode?,
        fragmentManager: FragmentManager
    ) {
        val current = userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory
        val isPc = current.isPersonalConveyance
        val dialog = ConfirmationDialog.newInstance(
            context.getString(if (isPc) R.string.scd_personal_conveyance_label else R.string.scd_yard_moves_label),
            context.getString(if (isPc) R.string.disable_pc_message else R.string.disable_ym_message)
        )
        dialog.confirmationDialogListener = object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                val vbusData = vbusChangedEvents.value.vbusData
                applicationScope.launch {
                    if (isPc) {
                        eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, DateTime.now())
                    } else {
                        eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, DateTime.now())
                    }
                }
            }
        }
        dialog.show(fragmentManager, DISABLE_YM_PC_DIALOG_TAG)
    }

    /** The grid legend for the personal conveyance and yard moves shown, or null when there are none. */
    fun generateYmPmLegend(historyList: List<IDriverHistory>): String? {
        val parts = mutableListOf<String>()
        if (historyList.any { it.isPersonalConveyance }) parts.add(context.getString(R.string.legend_personal_conveyance))
        if (historyList.any { it.isYardMoves }) parts.add(context.getString(R.string.legend_yard_moves))
        return if (parts.isEmpty()) null else parts.joinToString("  ")
    }

    /** Saves a signature as a PNG file in the app's files and returns it as media. */
    fun bitmapSignatureToMedia(bitmap: Bitmap?, filename: String): Media? {
        if (bitmap == null) return null
        val file = File(context.filesDir, filename)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Media().apply { absolutePath = file.absolutePath }
    }

    /** Alerts stay silent while the device's ringer is not on. */
    fun isMute(userSession: IUserSession): Boolean =
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode != AudioManager.RINGER_MODE_NORMAL

    companion object {
        private const val DISABLE_YM_PC_DIALOG_TAG = "DisableYmPcDialog"

        @JvmStatic
        fun convertValueToUnit(value: Double, fromUnit: OdometerUnits, toUnit: OdometerUnits): Double =
            if (fromUnit == toUnit) value else value * VtGlobals.convUnitToKm(fromUnit) / VtGlobals.convUnitToKm(toUnit)

        @JvmStatic
        fun convertValueToKm(value: Double, fromUnit: OdometerUnits): Double =
            convertValueToUnit(value, fromUnit, OdometerUnits.KILOMETERS)

        /**
         * Applies the operations in one provider transaction and gives each inserted model the id
         * of its new row.
         */
        @JvmStatic
        fun applyBatch(resolver: ContentResolver, operations: List<ContentProviderOperationWithModel>): Array<ContentProviderResult> {
            val results = resolver.applyBatch(VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList())
            operations.forEachIndexed { i, op ->
                val uri = results.getOrNull(i)?.uri
                val model = op.model
                if (uri != null && model is IModel) model.id = ContentUris.parseId(uri)
            }
            return results
        }

        @JvmStatic
        fun base64StringToBitmap(base64: String?): Bitmap? {
            if (base64.isNullOrEmpty()) return null
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }

        @JvmStatic
        fun getAttrColor(context: Context, attr: Int): Int {
            val value = TypedValue()
            context.theme.resolveAttribute(attr, value, true)
            return value.data
        }

        /** Wakes the screen for [timeoutMillis] (ten seconds by default). */
        @JvmStatic
        @JvmOverloads
        fun turnScreenOn(context: Context, timeoutMillis: Long? = null, tag: String = "VtApp:ScreenOn") {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            @Suppress("DEPRECATION")
            powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, tag)
                .acquire(timeoutMillis ?: 10_000L)
        }

        /** The string resource named [name], or [default] when the app has none. */
        @JvmStatic
        fun getStringResourceByName(context: Context, name: String, default: String): String {
            val id = context.resources.getIdentifier(name, "string", context.packageName)
            return if (id == 0) default else context.getString(id)
        }

        /** Status-bar icons are drawn white from Lollipop on. */
        @JvmStatic
        fun selectNotificationIcon(coloredIcon: Int, whiteIcon: Int): Int =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) whiteIcon else coloredIcon
    }
}
