package com.solnonia.testutil

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorFragment
import com.solnonia.vtlib.model.IUserSession
import org.joda.time.DateTimeUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Signs a driver in the way a driver does: the login screen (AuthenticatorFragment) is filled in
 * and its button pressed, then the main looper runs until the sign-in has finished.
 */
object SignedInDriver {

    /** Returns the login screen after its sign-in attempt ended (its error text tells why, if it failed) or asked (a dialog). */
    fun signIn(userName: String = ServerStandIn.DRIVER, password: String = ServerStandIn.PASSWORD): AuthenticatorFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AuthenticatorFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        view.findViewById<EditText>(R.id.login_user_name).setText(userName)
        view.findViewById<EditText>(R.id.login_password).setText(password)
        view.findViewById<View>(R.id.login_sign_in).performClick()
        runUntil {
            activity.isFinishing || view.findViewById<View>(R.id.login_error).visibility == View.VISIBLE ||
                ShadowDialog.getLatestDialog()?.isShowing == true
        }
        return fragment
    }

    /** Signs the seeded driver in and returns the session. */
    fun session(): IUserSession {
        signIn()
        return VtApplication.instance.appComponent.applicationState.getUserSessionByAccountName(ServerStandIn.DRIVER)
            ?: error("The driver could not sign in")
    }

    /** Runs the main looper until the condition holds (background work may take a moment). */
    /** Stands the app's clock at noon at the driver's home terminal (the default zone), so what a test records falls on one log day at any hour. */
    fun clockAtNoon() = DateTimeUtils.setCurrentMillisFixed(DateTime.now().withZone(TimeZone.of("CST6CDT")).withTime(12, 0, 0, 0).millis)

    fun runUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
