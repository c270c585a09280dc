/*
 * Turns hours-of-service events into driver-facing alerts. Most methods look up localized title
 * and message strings through appContext, may pack extra values into a Bundle, and pass everything
 * to driverAlertsUtil.sendBroadcast. Each call also carries a priority and a target intent action
 * that picks which handler receives the alert. The class holds no mutable state; its three
 * constructor values never change. appType is read only in the vbus-connection warning, where an
 * XRS app confirming a duty-status change shows an AlertDialog on the given activity instead of
 * broadcasting.
 */
package com.solnonia.vtlib.model.impl

import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos_integration.util.DriverAlertsUtil
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.SwitchToIntrastateDialogActivity
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.JodaUtil

/**
 * Extras are plain string-keyed Bundle entries, so a receiver finds a value only under the exact
 * key used here (TITLE, MESSAGE, ARG_..., HOS_USER_ID). Renaming a key or an action string on one
 * side alone means the value or the alert is no longer picked up.
 */
class ActivityBroadcaster(
    private val appContext: Context,
    private val driverAlertsUtil: DriverAlertsUtil,
    private val appType: AppType
) : ActivityInitializer {
    override fun sendCargoSecurementCoreDialog() {

    }

    override fun sendInterstateCommerceDialog() {
        // Title and message go into the extras under TITLE and MESSAGE as well as into the call's
        // own arguments, so the HOS_GENERAL_DIALOG handler can read them from the bundle.
        val hosBundle = bundleOf(
            Pair(
                "TITLE",
                appContext.getString(R.string.interstate_commerce_warning_title)
            ),
            Pair(
                "MESSAGE",
                appContext.getString(R.string.driving_rules_has_been_switched)
            )
        )

        // Offers two buttons, OK and No, so the receiver can tell acceptance from refusal.
        driverAlertsUtil.sendBroadcast(
            title = appContext.getString(R.string.interstate_commerce_warning_title),
            message = appContext.getString(R.string.driving_rules_has_been_switched),
            priority = Priority.HIGH,
            okButtonText = appContext.getString(R.string.ok),
            cancelButtonText = appContext.getString(R.string.no),
            extras = hosBundle,
            targetIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
        )
    }

    override fun sendChangeOperatingZoneDialog(
        warningMessage: String,
        newStateCountry: StateCountry,
        newOperatingZone: OperatingZone,
        lastOperatingZone: OperatingZone,
        shouldSend: Boolean
    ) {
        // When the caller passes shouldSend = false, this returns before any string lookup or
        // bundle work, so nothing is broadcast.
        if (!shouldSend) return

        // The state and both zones are stored as their toString() text, not as objects. A receiver
        // gets Strings and has to map them back itself.
        val hosBundle = bundleOf(
            Pair("ARG_NEW_STATE_COUNTRY", newStateCountry.toString()),
            Pair("ARG_NEW_OPERATING_ZONE", newOperatingZone.toString()),
            Pair("ARG_LAST_OPERATING_ZONE", lastOperatingZone.toString())
        )

        driverAlertsUtil.sendBroadcast(
            title =  appContext.getString(R.string.operating_zone_dialog_title),
            message = warningMessage,
            priority = Priority.HIGH,
            targetIntentAction = "com.solnonia.intent.action.HOS_CHANGE_ZONES",
            extras = hosBundle,
            isSilent = false,
        )
    }

    override fun sendGoOnDutyDialog(onDutyTimerStartTime: DateTime, noVbusDataReceived: Boolean) {
        // The start time is stored as a Long of epoch milliseconds taken from DateTime.millis, so
        // a receiver has to rebuild the time from that number.
        val hosBundle = Bundle().apply {
            putLong("ON_DUTY_TIMER_START_TIME", onDutyTimerStartTime.millis)
            putBoolean("NO_VBUS_DATA_RECEIVED", noVbusDataReceived)
        }

        driverAlertsUtil.sendBroadcast(
            title =  appContext.getString(R.string.warning),
            message = appContext.getString(R.string.vehicle_stationary_message),
            priority = Priority.HIGH,
            targetIntentAction = "com.solnonia.intent.action.HOS_GO_ONDUTY",
            extras = hosBundle,
            isSilent = false,
        )
    }

    override fun sendYmSwitchDialog() {
        // Sends no extras; the handler for HOS_SWITCH_YARD_MOVES gets only the text and the OK/No
        // button labels.
        driverAlertsUtil.sendBroadcast(
            title = appContext.getString(R.string.ym_notification_arriving_terminal),
            message =  appContext.getString(R.string.ym_notification_switch_message),
            priority = Priority.HIGH,
            okButtonText = appContext.getString(R.string.ok),
            cancelButtonText = appContext.getString(R.string.no),
            targetIntentAction = "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES",
            )
    }

    override fun sendDeviceServiceDialog(extras: Bundle) {
        // Forwards the caller's bundle unchanged, so whatever keys the caller put in reach the
        // HOS_GENERAL_DIALOG handler as they are.
        driverAlertsUtil.sendBroadcast(
            title = appContext.getString(R.string.warning),
            message = appContext.getString(R.string.device_out_of_service_message),
            priority = Priority.MEDIUM,
            targetIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
            extras = extras,
        )
    }

    override fun sendDeferralWarningDialog(manager: FragmentManager?, offDutyLimits: Pair<Duration, Duration>) {
        val title = appContext.getString(R.string.off_duty_deferral_hours_title)
        // The pair's first element is formatted for the yesterday line and the second for the
        // today line, so swapping the pair order swaps the two values in the message.
        val yesterdayHrMin = JodaUtil.formatHhMmSsWithSuffix(offDutyLimits.first, true)
        val todayHrMin = JodaUtil.formatHhMmSsWithSuffix(offDutyLimits.second, true)
        // String.format places the formatted duration into the resource text. If the resource has
        // no format specifier, the extra argument is ignored and the value does not appear.
        val yesterdayMessage = appContext.getString(R.string.off_duty_deferral_hours_yesterday_message)
                .format(yesterdayHrMin)
        val todayMessage = appContext.getString(R.string.off_duty_deferral_hours_today_message)
                .format(todayHrMin)
        // Puts the yesterday sentence first and the today sentence on a new line below it, joined
        // into a single message.
        val message = "$yesterdayMessage\n$todayMessage"

        driverAlertsUtil.sendBroadcast(
            title = title,
            message = message,
            priority = Priority.MEDIUM,
            targetIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
        )
    }

    override fun sendDriverAuthentication(
        supportFragmentManager: FragmentManager,
        rodsActivity: RoadsideInspectionStartActivity,
        devicePreferences: VtDevicePreferences,
        title: String, accountName: String
    ) {
        // Clears roadside inspection mode in the device preferences first, then finishes the given
        // activity. No alert is broadcast here.
        devicePreferences.setRoadsideInspectionMode(false)
        rodsActivity.finish()
    }

    override fun sendYmWarningDialog() {
        driverAlertsUtil.sendBroadcast(
            title = appContext.getString(R.string.ym_warning_dialog_title),
            message = appContext.getString(R.string.ym_warning_dialog_message),
            priority = Priority.HIGH,
            targetIntentAction = "com.solnonia.intent.action.HOS_END_YARD_MOVES",
            isSilent = false,
        )
    }

    override fun sendPcWarningDialog() {
        driverAlertsUtil.sendBroadcast(
            title = appContext.getString(R.string.pc_warning_dialog_title),
            message = appContext.getString(R.string.pc_warning_dialog_message),
            priority = Priority.HIGH,
            targetIntentAction = "com.solnonia.intent.action.HOS_END_PERSONAL_USE",
            isSilent = false,
        )
    }

    override fun sendIntrastateDialog(currentState: StateCountry) {
        // The state is keyed by SwitchToIntrastateDialogActivity.ARG_STATE, so that constant is
        // the one name this call and the dialog activity share.
        driverAlertsUtil.sendBroadcast(
            title = appContext.getString(R.string.switch_to_intrastate_title),
            message =  appContext.getString(R.string.switch_to_intrastate_message),
            priority = Priority.HIGH,
            okButtonText = appContext.getString(R.string.ok),
            cancelButtonText = appContext.getString(R.string.no),
            extras = bundleOf(Pair(SwitchToIntrastateDialogActivity.ARG_STATE, currentState.toString())),
            targetIntentAction = "com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES",
        )
    }

    override fun sendMissElementsDialog(warningMessage: String) {
        // The caller's warning is used as the displayed message and also stored under MESSAGE in
        // the extras.
        driverAlertsUtil.sendBroadcast(
            title = appContext.getString(R.string.warning),
            message = warningMessage,
            priority = Priority.HIGH,
            okButtonText = appContext.getString(R.string.ok),
            cancelButtonText = appContext.getString(R.string.no),
            extras = bundleOf(Pair("MESSAGE", warningMessage)),
            targetIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
        )
    }

    override fun sendMissLocDialog(cycleDays: Int) {
        // cycleDays is stored as an Int under EventMissingLocationActivity.ARG_CYCLE_DAYS, so it
        // must be read back as an Int.
        driverAlertsUtil.sendBroadcast(
            title =  appContext.getString(R.string.dialog_missing_locations_title),
            message = appContext.getString(R.string.dialog_missing_locations_title),
            priority = Priority.HIGH,
            extras = bundleOf(Pair(EventMissingLocationActivity.ARG_CYCLE_DAYS, cycleDays)),
            targetIntentAction = "com.solnonia.intent.action.HOS_MISSING_LOC",
            isSilent = false,
        )
    }

    override fun sendPinAuthDialog(username: String) {
        // The username goes under HOS_USER_ID so the PIN dialog knows which user to authenticate.
        driverAlertsUtil.sendBroadcast(
            title = appContext.getString(R.string.authenticate_pin_dialog),
            message =  appContext.getString(R.string.authenticate_pin_dialog),
            priority = Priority.HIGH,
            extras = bundleOf(Pair("HOS_USER_ID", username)),
            targetIntentAction = "com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG",
            isSilent = false,
            )
    }

    override fun sendPreTripDvirWarn() {
        val title = appContext.getString(R.string.warning)
        val message = appContext.getString(R.string.warning_perform_pre_trip_dvir)

        // Same TITLE/MESSAGE extras pattern as the other general dialogs, built from the two
        // strings looked up just above.
        val hosBundle = bundleOf(
            Pair("TITLE", title),
            Pair("MESSAGE", message)
        )

        driverAlertsUtil.sendBroadcast(
            title = title,
            message = message,
            priority = Priority.MEDIUM,
            extras = hosBundle,
            targetIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
        )
    }

    override fun sendMinnesotaExceptionWarn(warningMessage: String) {
        // The warning text is duplicated into the extras under MESSAGE for the handler of this
        // action.
        val hosBundle = bundleOf(
            Pair("MESSAGE", warningMessage)
        )

        driverAlertsUtil.sendBroadcast(
            title = appContext.getString(R.string.warning),
            message =  warningMessage,
            priority = Priority.HIGH,
            extras = hosBundle,
            targetIntentAction = "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION",
        )
    }

    override fun sendMissingVbusConnectionDialog(warningMessage: String, activity: Activity?, confirmDutyStatusChange: Boolean) {
        // A local dialog is shown only when both conditions hold. Example: appType XRS with
        // confirmDutyStatusChange true takes this branch; a different appType, or false, goes to
        // the broadcast below. In this branch a null activity means nothing is shown and nothing
        // is broadcast.
        if (appType == AppType.XRS && confirmDutyStatusChange) {
            activity?.let { activityInstance ->
                val builder = AlertDialog.Builder(activityInstance).apply {
                    setTitle(R.string.warning)
                    setMessage(warningMessage)
                    setPositiveButton(R.string.confirm) { dialog, _ ->
                        if (confirmDutyStatusChange) {
                            // LocalBroadcastManager delivers ACTION_CONFIRM_DUTY_STATUS_CHANGE
                            // only to receivers registered in this process. It fires only on the
                            // confirm button, so dismissing the dialog any other way sends
                            // nothing.
                            LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("ACTION_CONFIRM_DUTY_STATUS_CHANGE"))
                        }
                        dialog.dismiss()
                    }
                }
                val dialog = builder.create()
                dialog.show()
            }
        } else {
            // Reached by every non-XRS app and by XRS when confirmDutyStatusChange is false, with
            // MEDIUM priority.
            driverAlertsUtil.sendBroadcast(
                title = appContext.getString(R.string.warning),
                message = warningMessage,
                priority = Priority.MEDIUM,
                targetIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
                extras = Bundle().apply {
                    // Carries the flag as a boolean extra whose key is the
                    // HOS_CHANGE_DRIVER_HISTORY action string. Example: a non-XRS app passing true
                    // broadcasts true, while XRS always reaches here with false.
                    putBoolean("com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY", confirmDutyStatusChange)
                },
            )
        }
    }

    override fun sendDriverViolationWarnDialog(title: String, message: String, isWarning: Boolean) {}

    override fun sendDriverMultWarn(driverFullName: String, driverAccount: Account) {
        // The driver's name fills the first placeholder and the Account object fills the second,
        // where its toString() text is inserted.
        val message = appContext.getString(R.string.driver_multiple_session_msg_format)
            .format(driverFullName, driverAccount)

        // Besides the text, the Account object itself travels under ARG_ACCOUNT. Account is
        // Parcelable, so the receiver can get the object back rather than only its text.
        val bundle = bundleOf(
            Pair(
                "TITLE",
                appContext.getString(R.string.driver_multiple_session)
            ),
            Pair(
                "MESSAGE",
                message
            ),
            Pair("ARG_ACCOUNT", driverAccount)
        )

        driverAlertsUtil.sendBroadcast(
            title = appContext.getString(R.string.driver_multiple_session),
            message = message,
            priority = Priority.MEDIUM,
            targetIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
            extras = bundle,
        )
    }

    override fun sendVbusDataLossWarnDialog(warningMessage: String) {
        val title = appContext.getString(R.string.warning)
        // The same title string is used both in the extras and as the call's title, so the two
        // cannot drift apart.
        val hosBundle = bundleOf(
            Pair("TITLE", title),
            Pair("MESSAGE", warningMessage)
        )
        driverAlertsUtil.sendBroadcast(
            title = title,
            message = warningMessage,
            priority = Priority.HIGH,
            extras = hosBundle,
            targetIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
        )
    }


    override fun sendShortHaulViolation(warningMessage: String) {
        // Only the text and the action are sent, with no extras or buttons, at HIGH priority.
        driverAlertsUtil.sendBroadcast(
            title = appContext.getString(R.string.warning),
            message = warningMessage,
            priority = Priority.HIGH,
            targetIntentAction = "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION",
        )
    }

    override fun sendVbusConnectionFailedDialog(vbusDeviceName: String) {
        // isBlank() is true for an empty or whitespace-only name. For example, "" or "  " selects
        // the generic text, and any other value is put into the named-device text.
        val message = if (vbusDeviceName.isBlank()) {
            appContext.getString(R.string.vbus_connection_failed_dialog_msg)
        } else {
            // insert the vbus device name into the message
            appContext.getString(R.string.vbus_connection_failed_message).format(vbusDeviceName)
        }
        // Both branches send through the general dialog action with HIGH priority; only the
        // message text differs.
        driverAlertsUtil.sendBroadcast(
            title =  appContext.getString(R.string.warning),
            message =  message,
            priority = Priority.HIGH,
            targetIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
        )
    }

    override fun sendMalfuncPopUpDialog(eventType: EventType) {}
}
