package com.solnonia.vtlib.okhttp

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.preference.PreferenceManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.preferences.VtDevicePreferences
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Builds the server's requests and runs them. The server's base URL is a setting (the default
 * comes from R.string.server_url). A request made for an account carries the account's name in
 * the "vt-account" header, which AuthenticationInterceptor reads and removes, and the account's
 * session cookies.
 */
class OkHttpHelper(
    context: Context,
    private val okHttpClient: OkHttpClient,
    private val accountManager: AccountManager,
    private val accountGeneral: AccountGeneral,
    devicePreferences: VtDevicePreferences,
    private val exceptionParser: SolnoNiaExceptionParser,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) {
    private val appContext = context.applicationContext
    private val prefs = PreferenceManager.getDefaultSharedPreferences(appContext)
    private val baseUrlKey = appContext.getString(R.string.key_prefs_server_url)

    var baseUrl: String
        get() = prefs.getString(baseUrlKey, null) ?: appContext.getString(R.string.server_url)
        set(value) = prefs.edit().putString(baseUrlKey, value).apply()

    private fun url(path: String, params: Map<String, String>?): HttpUrl {
        val builder = HttpUrl.get(baseUrl).newBuilder(path)!!
        params?.forEach { (name, value) -> builder.addQueryParameter(name, value) }
        return builder.build()
    }

    private fun requestBuilder(account: Account?, path: String, params: Map<String, String>?): Request.Builder {
        val builder = Request.Builder().url(url(path, params))
        if (account != null) {
            builder.header("vt-account", account.name)
            val token = accountManager.peekAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS) ?: ""
            val cookies = accountManager.getUserData(account, AccountGeneral.KEY_GENERIC_COOKIES) ?: ""
            builder.header("Cookie", "JSESSIONID=$token; $cookies")
        }
        return builder
    }

    fun buildGetRequest(account: Account?, path: String, params: Map<String, String>?): Request =
        requestBuilder(account, path, params).get().build()

    /**
     * Every write is a POST; "_method" in params names the verb the server applies (PUT, DELETE).
     */
    fun buildPostRequest(account: Account?, path: String, body: RequestBody, params: Map<String, String>?): Request =
        requestBuilder(account, path, params).post(body).build()

    fun buildPdfPostRequest(account: Account?, path: String, body: RequestBody, params: Map<String, String>?): Request =
        requestBuilder(account, path, params).header("Accept", "application/json").post(body).build()

    /**
     * Runs the call on the IO dispatcher. A reply that is not 2xx is closed and thrown as the
     * exception the server's error document names.
     */
    suspend fun executeCall(request: Request): Response = withContext(dispatcherProvider.io) {
        val response = okHttpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            val exception = exceptionParser.parseException(response, false)
            response.close()
            throw exception
        }
        response
    }

    companion object {
        val MEDIA_TYPE_JSON: MediaType = MediaType.get("application/json; charset=utf-8")
        val MEDIA_TYPE_PDF: MediaType = MediaType.get("application/pdf")
        val MEDIA_TYPE_JPEG: MediaType = MediaType.get("image/jpeg")
    }
}
