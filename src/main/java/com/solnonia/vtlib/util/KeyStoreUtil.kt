package com.solnonia.vtlib.util

import android.content.Context
import android.util.Base64
import java.io.File
import java.io.FileInputStream
import java.security.KeyFactory
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.spec.PKCS8EncodedKeySpec

/**
 * Keeps the certificate and private key the server issues to a company account, one PKCS12 file
 * per account in the app's files, locked with the account's token.
 */
object KeyStoreUtil {
    private const val ALIAS = "account"

    private fun keyStoreFile(context: Context, accountId: Long) = File(context.filesDir, "keystore_$accountId.p12")

    /**
     * Throws FileNotFoundException when nothing was stored for the account yet.
     */
    fun getPrivateKey(context: Context, accountId: Long, password: String): PrivateKey? {
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream(keyStoreFile(context, accountId)).use { keyStore.load(it, password.toCharArray()) }
        return keyStore.getKey(ALIAS, password.toCharArray()) as PrivateKey?
    }

    /**
     * privateKey is a PEM PKCS#8 key and cert a PEM X.509 certificate, as the server sends them.
     */
    fun storePrivateKey(context: Context, accountId: Long, password: String, privateKey: String, cert: String) {
        val certificate = CertificateFactory.getInstance("X.509").generateCertificate(cert.byteInputStream())
        val keyBytes = Base64.decode(privateKey.replace(Regex("-----[A-Z ]+-----|\\s"), ""), Base64.DEFAULT)
        val key = KeyFactory.getInstance(certificate.publicKey.algorithm).generatePrivate(PKCS8EncodedKeySpec(keyBytes))
        val keyStore = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        keyStore.setKeyEntry(ALIAS, key, password.toCharArray(), arrayOf(certificate))
        keyStoreFile(context, accountId).outputStream().use { keyStore.store(it, password.toCharArray()) }
    }
}
