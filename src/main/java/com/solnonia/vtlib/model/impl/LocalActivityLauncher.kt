/*
 * Shows hours-of-service and device warnings to the driver by implementing ActivityInitializer.
 * Most methods build an explicit Intent for a dialog-styled Activity, attach the extras that
 * dialog reads, and start it from the stored Context. Three methods take a caller-supplied
 * FragmentManager or Activity and show fragment or AlertDialog UI on it directly. The only state
 * kept between calls is the Context, so the methods can be called in any order.
 */
package com.solnonia.vtlib.model.impl

import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.dialogs.DvirInspectionWarningDialogActivity
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ZoneChangeConfirmationActivityDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.util.getName
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.CanMissingDataElementsWarningActivityDialog
import com.solnonia.vtlib.activities.DeviceOutOfServiceActivityDialog
import com.solnonia.vtlib.activities.MinnesotaExemptionWarningActivityDialog
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog
import com.solnonia.vtlib.activities.OneMinuteConfirmOnDutyActivityDialog
import com.solnonia.vtlib.activities.ShortHaulViolationActivityDialog
import com.solnonia.vtlib.activities.SwitchRulesWarningDialogActivity
import com.solnonia.vtlib.activities.SwitchToIntrastateDialogActivity
import com.solnonia.vtlib.activities.VbusConnectionFailedActivityDialog
import com.solnonia.vtlib.activities.VbusConnectionFailedMessageActivityDialog
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog
import com.solnonia.vtlib.compliance_tests.MalfunctionPopupDialogActivity
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementWarningActivityDialog
import com.solnonia.vtlib.services.service_violation.DriverViolationActivityDialog

/**
 * The appContext is used for every startActivity call, for resource strings, and to reach
 * LocalBroadcastManager. Starting an Activity from a Context that is not an Activity requires
 * FLAG_ACTIVITY_NEW_TASK, which is why every Intent started here carries that flag.
 */
class LocalActivityLauncher(private val appContext: Context) : ActivityInitializer {
    /**
     * CLEAR_TOP makes an instance of the target that is already in the task come forward, and
     * removes the activities above it. This keeps repeated rule-switch warnings from stacking
     * duplicate dialogs.
     */
    override fun sendInterstateCommerceDialog() {
        val intent = Intent(appContext, SwitchRulesWarningDialogActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    /**
     * Unlike the rule-switch dialog, only NEW_TASK is set here, so repeated calls can put more
     * than one copy of this warning on the stack.
     */
    override fun sendCargoSecurementCoreDialog() {
        val intent = Intent(appContext, CargoSecurementWarningActivityDialog::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    /**
     * The three zone values are sent under the dialog's own ARG_ keys, so the dialog must read
     * them back with the same keys and types. The custom action string lets the receiving activity
     * tell this request apart from others.
     */
    override fun sendChangeOperatingZoneDialog(warningMessage: String, newStateCountry: StateCountry, newOperatingZone: OperatingZone, lastOperatingZone: OperatingZone, flag: Boolean){
        val intent = Intent(appContext, ZoneChangeConfirmationActivityDialog::class.java)
            .setAction("com.solnonia.intent.action.HOS_CHANGE_ZONES")
            .putExtra(ZoneChangeConfirmationActivityDialog.ARG_NEW_STATE_COUNTRY, newStateCountry)
            .putExtra(ZoneChangeConfirmationActivityDialog.ARG_NEW_OPERATING_ZONE, newOperatingZone)
            .putExtra(ZoneChangeConfirmationActivityDialog.ARG_LAST_OPERATING_ZONE, lastOperatingZone)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    /**
     * The timer start is stored as its millis Long, not as a DateTime. The dialog must read
     * ARG_ON_DUTY_TIMER_START_TIME as a Long and rebuild the time from it.
     */
    override fun sendGoOnDutyDialog(onDutyTimerStartTime: DateTime, noVbusDataReceived: Boolean) {
        val intent = Intent(appContext, OneMinuteConfirmOnDutyActivityDialog::class.java)
            .setAction("com.solnonia.intent.action.HOS_GO_ONDUTY")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(OneMinuteConfirmOnDutyActivityDialog.ARG_ON_DUTY_TIMER_START_TIME, onDutyTimerStartTime.millis)
            .putExtra(OneMinuteConfirmOnDutyActivityDialog.ARG_NO_VBUS_DATA_RECEIVED, noVbusDataReceived)
        appContext.startActivity(intent)
    }

    /**
     * No extras are sent. The dialog works only from the action string and whatever state it reads
     * for itself.
     */
    override fun sendYmSwitchDialog() {
        val intent = Intent(appContext, SwitchYardMovesActivityDialog::class.java)
            .setAction("com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    /**
     * putExtras copies every entry of the caller's Bundle into the Intent. The caller therefore
     * chooses the keys, and they must match what DeviceOutOfServiceActivityDialog reads.
     */
    override fun sendDeviceServiceDialog(extras: Bundle) {
        val intent = Intent(appContext, DeviceOutOfServiceActivityDialog::class.java)
            .setAction("com.solnonia.intent.action.INTENT_HOS_DEVICE_SERVICE_DIALOG")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtras(extras)
        appContext.startActivity(intent)
    }

    /**
     * With a null manager nothing is shown and the call returns silently. The tag passed to show
     * lets the FragmentManager find this dialog later.
     */
    override fun sendDeferralWarningDialog(manager: FragmentManager?, offDutyLimits: Pair<Duration, Duration>) {
        if (manager == null) return
        CanOffDutyDeferralWarningDialog.newInstance(offDutyLimits).show(manager, "CanOffDutyDeferralWarningDialog")
    }

    /**
     * The OK label comes from resources through appContext. rodsActivity is registered as the
     * authentication listener, so it receives the result once the dialog is shown on
     * supportFragmentManager.
     */
    override fun sendDriverAuthentication(supportFragmentManager: FragmentManager, rodsActivity: RoadsideInspectionStartActivity, devicePreferences: VtDevicePreferences, title: String, accountName: String) {
        val ok = appContext.getString(R.string.ok)
        val dialog = DriverAuthenticationDialog.newInstance(ok, title, accountName, false)
        dialog.setOnAccountAuthenticatedListener(rodsActivity)
        dialog.show(supportFragmentManager, "DriverAuthenticationDialog")
    }

    /**
     * Yard-moves and personal-conveyance warnings differ only in the target class and the action
     * string.
     */
    override fun sendYmWarningDialog() {
        val intent = Intent(appContext, YardMovesWarningActivityDialog::class.java)
            .setAction("com.solnonia.intent.action.HOS_END_YARD_MOVES")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    override fun sendPcWarningDialog() {
        val intent = Intent(appContext, PersonalConveyanceWarningActivityDialog::class.java)
            .setAction("com.solnonia.intent.action.HOS_END_PERSONAL_USE")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    /**
     * The current state is passed under ARG_STATE so the dialog can name the intrastate rules it
     * offers. CLEAR_TOP reuses an open instance instead of stacking another one.
     */
    override fun sendIntrastateDialog(currentState: StateCountry) {
        val toIntraIntent = Intent(appContext, SwitchToIntrastateDialogActivity::class.java)
            .setAction("com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES")
            .putExtra(SwitchToIntrastateDialogActivity.ARG_STATE, currentState)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(toIntraIntent)
    }

    /**
     * The event type crosses the Intent as a string produced by getName. The title is the
     * localized alert text. Both use plain string keys that MalfunctionPopupDialogActivity must
     * match exactly.
     */
    override fun sendMalfuncPopUpDialog(eventType: EventType) {
        val intent = Intent(appContext, MalfunctionPopupDialogActivity::class.java)
        intent.putExtra("MF_TITLE", appContext.getString(R.string.alert))
        intent.putExtra("MF_EVENT_TYPE", eventType.getName())
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        appContext.startActivity(intent)
    }

    /**
     * The literal key "MESSAGE" is also used by the pre-trip, Minnesota, short-haul, data-loss and
     * multi-login dialogs. Each of those receivers must read that same literal.
     */
    override fun sendMissElementsDialog(warningMessage: String) {
        val intent = Intent(appContext, CanMissingDataElementsWarningActivityDialog::class.java)
            .setAction("com.solnonia.intent.action.INTENT_HOS_MISS_ELEMENTS_DIALOG")
            .putExtra("MESSAGE", warningMessage)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        appContext.startActivity(intent)
    }

    /**
     * cycleDays goes to EventMissingLocationActivity under its ARG_CYCLE_DAYS key.
     */
    override fun sendMissLocDialog(cycleDays: Int) {
        val intent = Intent(appContext, EventMissingLocationActivity::class.java)
            .setAction("com.solnonia.intent.action.HOS_MISSING_LOC")
            .putExtra(EventMissingLocationActivity.ARG_CYCLE_DAYS, cycleDays)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    override fun sendPinAuthDialog(username: String) {
        TODO("Not yet implemented")
    }

    /**
     * Unlike the other MESSAGE senders, the text here comes from a resource string rather than
     * from the caller.
     */
    override fun sendPreTripDvirWarn() {
        val intent = Intent(appContext, DvirInspectionWarningDialogActivity::class.java)
            .setAction("com.solnonia.intent.action.INTENT_HOS_PRE_TRIP_DIALOG")
            .putExtra("MESSAGE", appContext.getString(R.string.warning_perform_pre_trip_dvir))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        appContext.startActivity(intent)
    }

    /**
     * The caller's warningMessage is passed unchanged under MESSAGE.
     */
    override fun sendMinnesotaExceptionWarn(warningMessage: String) {
        val intent = Intent(appContext, MinnesotaExemptionWarningActivityDialog::class.java)
            .setAction("com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION")
            .putExtra("MESSAGE", warningMessage)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    /**
     * A null activity means nothing is shown. AlertDialog.Builder is given the Activity rather
     * than appContext, because an AlertDialog needs an Activity window and theme.
     */
    override fun sendMissingVbusConnectionDialog(warningMessage: String, activity: Activity?, broadcastConfirm: Boolean) {
        if (activity == null) return
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.warning)
        builder.setMessage(warningMessage)
        // Pressing confirm sends the local broadcast only when broadcastConfirm is true, then
        // dismisses the dialog in either case. LocalBroadcastManager delivers only to receivers
        // registered in this process for "ACTION_CONFIRM_DUTY_STATUS_CHANGE".
        builder.setPositiveButton(R.string.confirm) { dialogInterface, i ->
            if (broadcastConfirm) {
                LocalBroadcastManager.getInstance(appContext)
                    .sendBroadcast(Intent("ACTION_CONFIRM_DUTY_STATUS_CHANGE"))
            }
            dialogInterface.dismiss()
        }
        builder.create().show()
    }

    /**
     * Same pattern as the Minnesota warning: the caller's text under MESSAGE, with an action
     * string that identifies the short-haul case.
     */
    override fun sendShortHaulViolation(warningMessage: String) {
        val intent = Intent(appContext, ShortHaulViolationActivityDialog::class.java)
            .setAction("com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION")
            .putExtra("MESSAGE", warningMessage)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    /**
     * The device name is what the receiver finds under the "ERROR_MESSAGE" key. CLEAR_TOP keeps
     * repeated connection failures from stacking dialogs.
     */
    override fun sendVbusConnectionFailedDialog(vbusDeviceName: String) {
        val intent = Intent(appContext, VbusConnectionFailedActivityDialog::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("ERROR_MESSAGE", vbusDeviceName)
        appContext.startActivity(intent)
    }

    /**
     * This targets a different activity from the connection-failure dialog and carries its text
     * under MESSAGE rather than ERROR_MESSAGE.
     */
    override fun sendVbusDataLossWarnDialog(warningMessage: String) {
        val intent = Intent(appContext, VbusConnectionFailedMessageActivityDialog::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("MESSAGE", warningMessage)
        appContext.startActivity(intent)
    }

    /**
     * The driver's full name travels under MESSAGE. The Account is Parcelable, so it can go under
     * ARG_ACCOUNT as-is for the dialog to read back.
     */
    override fun sendDriverMultWarn(driverFullName: String, driverAccount: Account) {
        val intent = Intent(appContext, MultipleLoginWarningActivityDialog::class.java)
            .setAction("com.solnonia.intent.action.INTENT_DRIVER_MULTI_DIALOG")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("MESSAGE", driverFullName)
            .putExtra(MultipleLoginWarningActivityDialog.ARG_ACCOUNT, driverAccount)

        appContext.startActivity(intent)
    }

    /**
     * Title, message and the multi-warning flag all use the dialog's ARG_ constants. The flag is a
     * Boolean extra, and the receiver has to supply its own default when reading it.
     */
    override fun sendDriverViolationWarnDialog(title: String, message: String, isMultiWarn: Boolean) {
        val intent = Intent(appContext, DriverViolationActivityDialog::class.java)
            .putExtra(DriverViolationActivityDialog.ARG_TITLE, title)
            .putExtra(DriverViolationActivityDialog.ARG_MESSAGE, message)
            .putExtra(DriverViolationActivityDialog.ARG_MULTI_MESSAGE, isMultiWarn)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }
}
