/*
 * Answers a driver-profile request with one reply intent built from the session's user, the
 * selected carrier and the user preferences. The user is found by server id and the carrier is
 * matched by id against the account's carrier list. A missing user or carrier turns its extras
 * into empty strings, and the finished reply goes to sendSuccess.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils

class DriverProfileReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val acctPropUtil: AccountPropertyUtil,
    private val userUtil: UserUtils
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val user = userUtil.getUserByServerId(userPrefs.userServerId)
        // Sorting by name first means that if several carriers share the selected id, the one
        // whose name sorts first is the one used.
        val carrierList = acctPropUtil.carrierInformationList
        // Fall back to the first carrier of the unsorted list when the selected one is not found
        val carrier = carrierList.sortedBy { it.carrierName }.firstOrNull { it.id == userPrefs.carrierId }
            ?: carrierList.getOrNull(0)

        val carrierName = carrier?.carrierName ?: ""
        val carrierDotNumber = carrier?.carrierDotNumber ?: ""

        // The reply action is the request action plus a suffix, so a request with action X is
        // answered with X_RESULT.
        val responseIntent = Intent(requestIntent.action + "_RESULT")
        responseIntent.putExtra("HOS_EXTRA_DP_USERNAME", userSession.vtAccount.accountName)
        responseIntent.putExtra("HOS_EXTRA_DP_FIRST_NAME", user?.firstName ?: "")
        responseIntent.putExtra("HOS_EXTRA_DP_LAST_NAME", user?.lastName ?: "")
        responseIntent.putExtra("HOS_EXTRA_DP_DRIVER_ID", userPrefs.userServerId)
        responseIntent.putExtra("HOS_EXTRA_DP_CARRIER_NAME", carrierName)
        responseIntent.putExtra("HOS_EXTRA_DP_CARRIER_DOT_NUMBER", carrierDotNumber)
        responseIntent.putExtra("HOS_EXTRA_DP_DRIVING_RULE", userPrefs.cycle.name)
        responseIntent.putExtra("HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE", userPrefs.homeTerminalTimeZone.id)
        responseIntent.putExtra(
            "HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE_OFFSET",
            userPrefs.homeTerminalTimeZone.getOffset(DateTime.now())
        )

        sendSuccess(responseIntent)
    }
}
