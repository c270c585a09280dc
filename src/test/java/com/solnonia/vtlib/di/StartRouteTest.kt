/*
 * Tests where the start activities send the user: to the login when no driver is signed in or when
 * a co-driver is being added, through the splash to the main screen when a driver is signed in,
 * and back to the start screen after the logout hand-off. Each test builds the activity with
 * Robolectric and an Intent, then follows the next started activity. Activities that finish later
 * are awaited with SignedInDriver.runUntil before their started activity is read.
 */
package com.solnonia.vtlib.di

import android.content.Intent
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorFragment
import com.solnonia.vtlib.authentication.StartMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A1 open the app and A4's logout hand-off: the start activities route to the login or the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartRouteTest {
    private val standIn = ServerStandIn()
    private val appState = VtApplication.instance.appComponent.applicationState

    @After
    fun stop() = standIn.stop()

    @Test
    fun `the start shows the login with no driver signed in, and to add a co-driver`() {
        // With no session the start screen holds exactly one fragment, the login; single fails if
        // there are more.
        val start = Robolectric.buildActivity(StartMainActivity::class.java).setup().get()
        assertTrue(start.supportFragmentManager.fragments.single() is AuthenticatorFragment)

        SignedInDriver.session()
        // Even with a driver signed in, the is_add_codriver extra shows the login again.
        val addCoDriver = Robolectric.buildActivity(
            StartMainActivity::class.java, Intent().putExtra("is_add_codriver", true)
        ).setup().get()
        assertTrue(addCoDriver.supportFragmentManager.fragments.single() is AuthenticatorFragment)
    }

    @Test
    fun `with a driver signed in the start goes through the splash to the main screen`() {
        SignedInDriver.session()
        // The start-of-day flag is set here to check that it is carried on to the main screen.
        val start = Robolectric.buildActivity(
            StartMainActivity::class.java, Intent().putExtra("HOS_SHOW_START_OF_DAY_DIALOGS", true)
        ).setup().get()
        val toSplash = shadowOf(start).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, toSplash.component?.className)

        // The splash is built from the very intent the start screen sent.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, toSplash).setup().get()
        SignedInDriver.runUntil { splash.isFinishing }

        val toMain = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivityDrawer::class.java.name, toMain.component?.className)
        // getBooleanExtra defaults to false, so the check fails if the flag was dropped on the
        // way.
        assertTrue(toMain.getBooleanExtra("HOS_SHOW_START_OF_DAY_DIALOGS", false))
    }

    @Test
    fun `the logout hand-off ends the last driver's session and returns to the login`() {
        val account = SignedInDriver.session().androidAccount
        // The splash is started with a launch_type of 2 and the logged-out account, the extras
        // that select the hand-off.
        val splash = Robolectric.buildActivity(
            SplashActivity::class.java,
            Intent().putExtra("launch_type", 2).putExtra("account_logged_out", account)
        ).setup().get()
        SignedInDriver.runUntil { splash.isFinishing }

        assertEquals(StartMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // The hand-off must have ended the session of the named driver.
        assertNull(appState.getUserSessionByAccountName(ServerStandIn.DRIVER))
    }
}
