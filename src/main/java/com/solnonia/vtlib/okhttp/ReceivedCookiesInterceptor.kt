package com.solnonia.vtlib.okhttp

import com.solnonia.vtlib.authentication.util.AccountGeneral
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps the cookies a reply sets (other than the session id, which is the auth token) in the
 * account's user data, so later requests of that account send them back; the load balancer's
 * AWSELB cookie is kept on its own as well.
 */
class ReceivedCookiesInterceptor(private val accountGeneral: AccountGeneral) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val account = accountGeneral.getAccountByName(chain.request().header("vt-account")) ?: return response
        val cookies = response.headers("Set-Cookie")
            .map { it.substringBefore(';').trim() }
            .filter { !it.startsWith("JSESSIONID=") }
        if (cookies.isNotEmpty()) {
            val accountManager = accountGeneral.getAccountManager()
            val merged = LinkedHashMap<String, String>()
            accountManager.getUserData(account, AccountGeneral.KEY_GENERIC_COOKIES)
                ?.split("; ")?.filter { it.isNotBlank() }?.forEach { merged[it.substringBefore('=')] = it }
            cookies.forEach { merged[it.substringBefore('=')] = it }
            accountManager.setUserData(account, AccountGeneral.KEY_GENERIC_COOKIES, merged.values.joinToString("; "))
            cookies.firstOrNull { it.startsWith("AWSELB=") }?.let {
                accountManager.setUserData(account, AccountGeneral.KEY_LOAD_BALANCER, it.removePrefix("AWSELB="))
            }
        }
        return response
    }
}
