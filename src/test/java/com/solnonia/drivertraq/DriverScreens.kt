package com.solnonia.drivertraq

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.util.HosConfiguredButtons
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A signed-in driver on the main screen (the navigation drawer with the HOS dashboard), and the
 * taps a driver makes from there: dashboard buttons, drawer items, dialog buttons.
 */
abstract class DriverScreens {
    protected val standIn = ServerStandIn()
    protected val app: VtApplication = VtApplication.instance
    protected val appComponent get() = app.appComponent
    protected lateinit var session: IUserSession
    protected lateinit var main: MainActivityDrawer

    protected val rHosAlg get() = session.hosAlgUpdateManager.rHosAlg
    protected val userPrefs get() = session.userPrefs
    protected val dashboard get() = main.supportFragmentManager.findFragmentById(R.id.frame_container) as HosDashboardFragment

    @Before
    fun signIn() {
        // The double-tap guard is static and survives earlier tests' clocks.
        DoubleTapButtonHelper::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
        session = SignedInDriver.session()
        // The driver's licence, as the settings screen stores it (log forms and inspections show it).
        (userPrefs as UserPreferenceUtil).prefsDataStore.apply {
            putString(app.getString(R.string.key_prefs_cdl_number), "D1234567")
            putString(app.getString(R.string.key_prefs_cdl_issuing_state), "IL")
        }
        shadowOf(app).clearNextStartedActivities()
    }

    @After
    fun stop() = standIn.stop()

    protected fun openMain(intent: Intent = Intent(app, MainActivityDrawer::class.java)): MainActivityDrawer {
        main = Robolectric.buildActivity(MainActivityDrawer::class.java, intent).setup().get()
        idle()
        return main
    }

    /** Moves the driver to a Canadian zone, as the zone change prompts do (the rules follow the zone). */
    protected fun driveInCanada() {
        userPrefs.operatingZone = com.solnonia.hos_rules.model.OperatingZone.CanadaSouth
        session.hosAlgUpdateManager.recalcAfterPreferenceChanges(com.solnonia.hos_rules.time.DateTime.now())
        idle()
    }

    protected fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    protected fun eventually(condition: () -> Boolean) = SignedInDriver.runUntil(condition = condition)

    /** Taps the dashboard button that starts the given action (its slot per the default configuration). */
    protected fun tap(button: HosConfiguredButtons.HosButton) {
        val tag = HosConfiguredButtons().mainDashboardButtons.getAllButtons().entries.first { it.value.hosButton == button }.key
        main.window.decorView.findViewWithTag<View>(tag).performClick()
        idle()
    }

    protected fun View.click() {
        performClick()
        idle()
    }

    protected fun drawerItem(itemId: Int) {
        val list = main.findViewById<android.widget.ListView>(R.id.navigation_items)
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MainActivityDrawerItem).drawerItemId == itemId }
        list.performItemClick(list, position, position.toLong())
        idle()
    }

    protected inline fun <reified T : Fragment> shown(fragmentManager: FragmentManager = main.supportFragmentManager): T {
        eventually { fragmentManager.fragments.any { it is T && (it !is DialogFragment || !it.showsDialog || it.dialog != null) } }
        idle() // lets a dialog's show listener run
        return fragmentManager.fragments.filterIsInstance<T>().last()
    }

    protected inline fun <reified T : Fragment> shownIn(activity: androidx.fragment.app.FragmentActivity): T = shown(activity.supportFragmentManager)

    /** The view of a shown dialog fragment (the dialog's window, where its own buttons live). */
    protected fun <T : View> DialogFragment.view(id: Int): T = requireDialog().findViewById(id)

    protected fun DialogFragment.press(which: Int) {
        when (val dialog = requireDialog()) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(which).performClick()
            is android.app.AlertDialog -> dialog.getButton(which).performClick()
            else -> error("${dialog.javaClass} has no buttons")
        }
        idle()
    }

    protected fun EditText.type(text: String) {
        setText(text)
        idle()
    }

    /** The next activity the app started (from a screen or from the application context). */
    protected fun started(from: Activity = main): Intent {
        eventually { shadowOf(from).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
    }

    protected inline fun <reified A : Activity> open(intent: Intent): A {
        assert(intent.component?.className == A::class.java.name) { "started ${intent.component?.className}" }
        return Robolectric.buildActivity(A::class.java, intent).setup().get().also { idle() }
    }

    /** Every piece of text shown under the view, in layout order. */
    protected fun View.texts(): List<String> = when {
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOfNotNull(text?.toString()?.takeIf { it.isNotBlank() })
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
