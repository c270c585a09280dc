/*
 * Counts the user's uncertified log days up to today's date, converted to a local date by the
 * session's rHosAlg, and replies with the count as JSON. The count asks for the extra flag only
 * when appType is NONE.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.DriverDailyUtil

class UncertifiedLogsReciever(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val gson: Gson,
    private val appType: AppType,
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val dateTime = userSession.rHosAlg.toLocalDate(DateTime.now())

        val numUncertifiedDays = DriverDailyUtil.numberOfDaysUncertified(
            userSession,
            dateTime,
            appType == AppType.NONE
        )

        // The result action is the request action with "_RESULT" appended.
        val resultIntent = Intent(requestIntent.action + "_RESULT")
        resultIntent.putExtra("HOS_EXTRA_UNCERTIFIED_LOGS_NUM_JSON", gson.toJson(UncertifiedLogsJSON(numUncertifiedDays)))
        sendSuccess(resultIntent)
    }

    data class UncertifiedLogsJSON(val numUncertifiedlogs: Int)
}
