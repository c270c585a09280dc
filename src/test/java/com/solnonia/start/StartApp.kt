package com.solnonia.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SyncManager
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start command of the README, not a test (surefire runs it only when named): Robolectric
 * boots the application the manifest names (as TestVtApplication, see there), then this launches the launcher activity and follows
 * each activity it starts until the first screen a driver sees, and prints that activity and its
 * visible text. On the login screen it signs the server stand-in's driver in, as a driver would,
 * and follows on to the next screen. It says where it stops when a class is not in the build yet
 * or fails to start.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        println("Application: ${app.javaClass.name}")
        val server = ServerStandIn()
        println("Server stand-in: ${server.server.baseUrl}")
        try {
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val entry = app.packageManager.queryIntentActivities(launcher, 0).firstOrNull()
                ?: return println("Stops: the manifest names no launcher activity")
            val screen = follow(launcher.setClassName(app, entry.activityInfo.name)) ?: return
            if (signIn(screen)) {
                val next = nextStarted(screen, WAIT_MS)
                    ?: return println("Stops: the sign-in opened no screen: ${visibleText(screen.window.decorView)}")
                syncSignedInDriver()
                follow(next)
            }
        } finally {
            server.stop()
        }
    }

    /** Opens the intent's activity and each one it starts; prints and returns the screen that stays. */
    private fun follow(start: Intent): Activity? {
        var intent = start
        while (true) {
            val activity = open(intent) ?: return null
            val next = nextStarted(activity)
            if (next == null) {
                if (activity.isFinishing) {
                    println("Stops: ${activity.javaClass.name} finished without opening a screen")
                    return null
                }
                println("Screen: ${activity.javaClass.name}")
                visibleText(activity.window.decorView).forEach { println("  $it") }
                return activity
            }
            println("${activity.javaClass.name} -> ${next.component?.className}")
            intent = next
        }
    }

    private fun open(intent: Intent): Activity? {
        val name = intent.component?.className
        val type = try {
            Class.forName(name!!).asSubclass(Activity::class.java)
        } catch (e: ClassNotFoundException) {
            println("Stops: $name is not in the build yet (still pending)")
            return null
        }
        return try {
            Robolectric.buildActivity(type, intent).setup().get()
        } catch (e: Throwable) {
            var cause: Throwable = e
            while (cause.cause != null && cause.cause !== cause) cause = cause.cause!!
            println("Stops: $name failed to start: $cause")
            cause.stackTrace.take(8).forEach { println("    at $it") }
            null
        }
    }

    /** Robolectric runs no sync manager: hands the sign-in's full sync to the app's sync adapter, as a device does. */
    private fun syncSignedInDriver() {
        val account = VtApplication.instance.appComponent.accountGeneral.getAccountByName(ServerStandIn.DRIVER) ?: return
        SyncManager.perform(account, ServerObjectType.ALL, SyncRequestType.FULL_SYNC)
    }

    /** Fills in the login screen with the stand-in's driver and presses its button; false if none. */
    private fun signIn(screen: Activity): Boolean {
        fun <T : View> view(name: String): T? =
            screen.findViewById(app.resources.getIdentifier(name, "id", app.packageName))
        val user = view<EditText>("login_user_name") ?: return false
        println("Signing in as ${ServerStandIn.DRIVER}")
        user.setText(ServerStandIn.DRIVER)
        view<EditText>("login_password")?.setText(ServerStandIn.PASSWORD)
        view<View>("login_sign_in")?.performClick()
        return true
    }

    /**
     * Runs the main looper, and waits for background work, until the activity starts another; an
     * activity that stays open without starting one for a while is the screen.
     */
    private fun nextStarted(activity: Activity, settleMs: Long = SETTLE_MS): Intent? {
        val start = System.currentTimeMillis()
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            (shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity)?.let { return it }
            val waited = System.currentTimeMillis() - start
            if (waited > WAIT_MS || (!activity.isFinishing && waited > settleMs)) return null
            Thread.sleep(50)
        }
    }

    private fun visibleText(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is EditText -> listOf("[${view.text.ifEmpty { view.hint ?: "" }}]")
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        const val WAIT_MS = 20_000L
        const val SETTLE_MS = 5_000L
    }
}
