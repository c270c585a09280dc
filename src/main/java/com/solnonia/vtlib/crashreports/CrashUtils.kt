package com.solnonia.vtlib.crashreports

import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date

/**
 * Debug trail of the vehicle-bus and sync code. Every entry goes to logcat; once debug logging is
 * on and a folder is known, it is also appended to [DEBUG_FILE_NAME] in that folder.
 */
object CrashUtils {

    const val DEBUG_FILE_NAME = "vt_debug.log"

    @Volatile
    var debugLogging = false

    @Volatile
    var debugDir: File? = null

    fun logToDebugFile(tag: String, message: String) = write(tag, message, null)

    fun logToDebugFile(tag: String, message: String, throwable: Throwable?) = write(tag, message, throwable)

    fun logToDebugFile(throwable: Throwable) = write(throwable.javaClass.simpleName, throwable.message ?: "", throwable)

    @Synchronized
    private fun write(tag: String, message: String, throwable: Throwable?) {
        if (throwable == null) Log.d(tag, message) else Log.e(tag, message, throwable)
        val dir = debugDir
        if (!debugLogging || dir == null) return
        val text = StringBuilder().append(Date()).append(' ').append(tag).append(": ").append(message).append('\n')
        if (throwable != null) {
            val trace = StringWriter()
            throwable.printStackTrace(PrintWriter(trace))
            text.append(trace)
        }
        try {
            File(dir, DEBUG_FILE_NAME).appendText(text.toString())
        } catch (e: Exception) {
            Log.e(tag, "Unable to write the debug file", e)
        }
    }
}
