package com.solnonia.testutil

import androidx.core.content.FileProvider
import com.solnonia.vtlib.app.VtApplication
import java.lang.reflect.Method
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.job
import org.robolectric.TestLifecycleApplication

/**
 * The application of every Robolectric test (robolectric.properties): the real VtApplication, less
 * Crashlytics' uncaught-exception handler. Here that handler waits for Firebase settings that never
 * come and so holds the thread (often a shared Dispatchers worker) for good; uncaught exceptions are
 * printed instead, as the JVM does.
 *
 * After each test its application's background work is cancelled and waited for: on a device the
 * app lives on, but here that work would otherwise run into the next test, whose content provider
 * it would create with this application as its context (and so with this test's database). What
 * the process keeps of this test's files (FileProvider's roots) is dropped too.
 */
class TestVtApplication : VtApplication(), TestLifecycleApplication {
    override fun onCreate() {
        super.onCreate()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.print("Exception in thread \"${thread.name}\" ")
            e.printStackTrace()
        }
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        val work = appComponent.applicationScope.coroutineContext.job
        // the city lookup (GeoLocationsUtil) loads once per process, in the first application's scope, and is kept
        SignedInDriver.runUntil(120_000) { work.children.none { it is Deferred<*> } }
        work.cancel()
        SignedInDriver.runUntil { work.isCompleted }
        // FileProvider keeps each authority's roots for the process; this test's files dir goes with it
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
}
