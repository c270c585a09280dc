/*
 * Answers an account-settings request by looking up the session named by the request's user id. A
 * blank or unknown id gets a HOS_CANCELED failure reply. Otherwise the personal-conveyance,
 * yard-move and team-driving flags are serialized with Gson and returned as a JSON extra on the
 * success broadcast.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.AccountPropertyUtil

class AccountSettingsReceiver(
    context: Context,
    intent: Intent,
    private val appState: ApplicationState,
    userSession: IUserSession,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val gson: Gson
) : AbstractReceiver(context, intent, userSession) {
    override fun go() {
        val userId = requestIntent.getStringExtra("HOS_USER_ID")

        // Covers both a missing extra and an empty or whitespace-only id.
        if (userId.isNullOrBlank()) {
            // Uses the static form with the counter read directly; a missing counter is sent as
            // -1.
            sendFailure(
                context,
                requestCode,
                requestIntent.action.toString(),
                ResultCode.HOS_CANCELED,
                requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1L),
                "User Id Invalid"
            )
            return
        }

        // This local shadows the inherited userSession, so the settings below come from the
        // looked-up account, not the session the receiver was built with.
        val userSession = appState.getUserSessionByAccountName(userId)

        if (userSession == null) {
            sendFailure(
                context,
                requestCode,
                requestIntent.action.toString(),
                ResultCode.HOS_CANCELED,
                requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1L),
                "User Id Invalid"
            )
            return
        }

        // The settings travel as one JSON string extra rather than as separate boolean extras.
        val intent = Intent(resultAction)
        intent.putExtra(
            "HOS_EXTRA_ACCOUNT_SETTINGS_JSON",
            gson.toJson(
                AccountSettingsUtil(
                    personalConveyanceAllowed = userSession.userPrefs.showPersonalConveyance,
                    yardMovesAllowed = userSession.userPrefs.showYardMoves,
                    isTeamDrivingSupported = accountPropertyUtil.isTeamDrivingSupported()
                )
            )
        )
        // Adds the counter, request code, user id and success code to the JSON-bearing intent,
        // then broadcasts it.
        sendSuccess(intent)
    }

    /**
     * Gson uses these property names as the JSON keys.
     */
    data class AccountSettingsUtil(
        val personalConveyanceAllowed: Boolean,
        val yardMovesAllowed: Boolean,
        val isTeamDrivingSupported: Boolean
    )
}
