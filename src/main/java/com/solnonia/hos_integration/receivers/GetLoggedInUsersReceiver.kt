package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.LoggedInUser
import com.google.gson.Gson
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper

/**
 * Replies with every signed-in account and which of them is the foreground and the background
 * (driving) account, as a JSON list.
 */
class GetLoggedInUsersReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val gson: Gson,
    private val loggedInUserDbHelper: LoggedInUserDbHelper
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val users = loggedInUserDbHelper.getAll()
            .map { LoggedInUser(it.accountName, it.isForegroundAccount, it.isBackgroundAccount) }
        sendSuccess(Intent(resultAction).putExtra("HOS_EXTRA_LOGGED_IN_USERS_JSON", gson.toJson(users)))
    }
}
