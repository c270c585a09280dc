package com.solnonia.testutil

import com.solnonia.vtlib.app.VtApplication

/**
 * The application of every Robolectric test (robolectric.properties): the real VtApplication, less
 * Crashlytics' uncaught-exception handler. Here that handler waits for Firebase settings that never
 * come and so holds the thread (often a shared Dispatchers worker) for good; uncaught exceptions are
 * printed instead, as the JVM does.
 */
class TestVtApplication : VtApplication() {
    override fun onCreate() {
        super.onCreate()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.print("Exception in thread \"${thread.name}\" ")
            e.printStackTrace()
        }
    }
}
