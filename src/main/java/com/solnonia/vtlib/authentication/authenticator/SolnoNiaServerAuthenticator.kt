package com.solnonia.vtlib.authentication.authenticator

import com.google.gson.JsonParser
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.AppUtils
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.Request

/**
 * Signs a user in on the server. The reply holds the session token that authenticates the
 * user's requests ("Full access") and whether the user has accepted the licence agreement.
 */
class SolnoNiaServerAuthenticator(
    appUtils: AppUtils,
    private val okHttpHelper: OkHttpHelper,
    private val loginPath: String,
    private val acceptEulaPath: String,
) {
    class SignInResult(val token: String, val eulaAccepted: Boolean)

    /**
     * Blocking. Throws AccessDeniedException when the server refuses the password, IOException
     * when it can't be reached.
     */
    fun signIn(userName: String, password: String): SignInResult {
        val body = FormBody.Builder().add("username", userName).add("password", password).build()
        val reply = execute(okHttpHelper.buildPostRequest(null, loginPath, body, null))
        val json = JsonParser.parseString(reply).asJsonObject
        return SignInResult(json.get("token").asString, json.get("eulaAccepted")?.asBoolean ?: false)
    }

    /** Blocking; returns the new session token. */
    fun userSignIn(userName: String, password: String): String = signIn(userName, password).token

    /** Records that the signed-in user (by session token) accepted the licence agreement. */
    fun acceptEula(token: String) {
        val request = okHttpHelper.buildPostRequest(null, acceptEulaPath, FormBody.Builder().build(), null)
            .newBuilder().header("Cookie", "JSESSIONID=$token").build()
        execute(request)
    }

    private fun execute(request: Request): String = runBlocking {
        okHttpHelper.executeCall(request).use { it.body()?.string() ?: "" }
    }
}
