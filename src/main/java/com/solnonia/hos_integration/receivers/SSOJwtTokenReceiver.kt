package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.util.Base64
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.IUserSession
import org.json.JSONObject

/**
 * Tells a single sign-on host app whether the user its JWT names (the "email" claim of the
 * token's payload) has an account on this device. A token that is not a JWT fails the request.
 */
class SSOJwtTokenReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appComponent: ApplicationComponent
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val token = requestIntent.getStringExtra("HOS_EXTRA_JWT_TOKEN").orEmpty()
        val payload = Base64.decode(token.split(".")[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val userId = JSONObject(String(payload, Charsets.UTF_8)).optString("email")
        val found = userId.isNotEmpty() && appComponent.accountGeneral.getAccountByName(userId) != null
        sendSuccess(Intent(resultAction).putExtra("HOS_EXTRA_IS_USER_ID_FOUND", found))
    }
}
