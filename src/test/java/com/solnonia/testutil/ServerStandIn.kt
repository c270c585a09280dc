package com.solnonia.testutil

import android.preference.PreferenceManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solnonia.server.VendorServerStandIn
import com.solnonia.vtlib.R
import org.robolectric.RuntimeEnvironment

/**
 * The vendor server stand-in on a free port, with the app's server URL setting pointed at it and
 * one company seeded: an account (with certificate and private key), a driver (with the licence in
 * the driver's user preferences, as the server hands it to the app) and the unidentified-driver
 * user. Call stop() when done.
 */
class ServerStandIn {
    val server = VendorServerStandIn(0)
    val account: JsonObject
    val driver: JsonObject
    val unidentifiedDriver: JsonObject

    init {
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.key_prefs_server_url), server.baseUrl).commit()
        account = server.put("account", json(
            """{"name":"Test Carrier","accountToken":"carrier-token","uuid":"c-1","eldEnabled":true,
                "certificate":${quote(resource("account-cert.pem"))},
                "privateKey":${quote(resource("account-key.pem"))}}"""
        ))
        val accountId = account["id"].asLong
        driver = server.put("users", json(
            """{"email":"$DRIVER","password":"$PASSWORD","firstName":"Dana","lastName":"Driver","alias":"","suffix":"",
                "active":true,"accountId":$accountId,"eulaAccepted":true,"enabledFeatures":["HOS","ELD"],"permissions":["PERM_IS_DRIVER"]}"""
        ))
        for ((key, value) in listOf("key_prefs_cdl_number" to "D1234567", "key_prefs_cdl_issuing_state" to "IL")) {
            server.put("user-preferences", json("""{"userServerId":${driver["id"]},"prefType":"string","key":"$key","stringVal":"$value"}"""))
        }
        unidentifiedDriver = server.put("users", json(
            """{"email":"unidentified@carrier.test","firstName":"Unidentified","lastName":"Driver","alias":"","suffix":"",
                "active":true,"accountId":$accountId,"unidentifiedDriver":true,"enabledFeatures":["HOS","ELD"],"permissions":["PERM_IS_DRIVER"]}"""
        ))
    }

    fun stop() = server.stop()

    companion object {
        const val DRIVER = "dana@carrier.test"
        const val PASSWORD = "secret"

        fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

        private fun quote(text: String) = com.google.gson.JsonPrimitive(text).toString()

        private fun resource(name: String) =
            ServerStandIn::class.java.getResourceAsStream("/testutil/$name")!!.bufferedReader().readText()
    }
}
