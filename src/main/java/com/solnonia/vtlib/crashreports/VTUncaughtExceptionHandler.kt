package com.solnonia.vtlib.crashreports

import android.content.Context

/**
 * Puts a crash into the debug file before the previous handler (Crashlytics, then the system)
 * takes it. Registering again keeps the one handler already in place.
 */
class VTUncaughtExceptionHandler private constructor(
    private val previous: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        CrashUtils.logToDebugFile("UncaughtException", "Thread ${thread.name}", throwable)
        previous?.uncaughtException(thread, throwable)
    }

    companion object {
        @JvmStatic
        @Synchronized
        fun registerExceptionHandler(context: Context) {
            CrashUtils.debugDir = context.filesDir
            val current = Thread.getDefaultUncaughtExceptionHandler()
            if (current !is VTUncaughtExceptionHandler) {
                Thread.setDefaultUncaughtExceptionHandler(VTUncaughtExceptionHandler(current))
            }
        }
    }
}
