package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context
import com.google.gson.Gson
import com.solnonia.hos.model.impl.FmcsaPingResponseModel
import com.solnonia.vtlib.R
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * Asks the FMCSA ELD web service (reached through the server) whether this ELD's identifier and
 * registration id are still valid.
 */
class FmcsaApiRequest(
    context: Context,
    private val gson: Gson,
    private val okHttpHelper: OkHttpHelper,
    devicePreferences: VtDevicePreferences,
) {
    private val pingPath = context.getString(R.string.api_fmcsa_ping)

    suspend fun ping(account: Account, eldIdentifier: String, eldRegistrationId: String): FmcsaPingResponseModel? {
        val params = mapOf("eld-identifier" to eldIdentifier, "eld-registration-id" to eldRegistrationId)
        return okHttpHelper.executeCall(okHttpHelper.buildGetRequest(account, pingPath, params)).use {
            gson.fromJson(it.body()!!.charStream(), FmcsaPingResponseModel::class.java)
        }
    }
}
