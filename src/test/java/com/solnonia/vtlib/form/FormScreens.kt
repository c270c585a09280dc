package com.solnonia.vtlib.form

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.FrameLayout
import com.google.gson.JsonArray
import com.solnonia.drivertraq.DriverScreens
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SyncManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.perform.DvirCache
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.services.VbusTestTruck
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.sync.service.ServerObjectType
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** A signed-in driver of a company with DVIRs and work orders, and the DVIR screens a driver goes through. */
abstract class FormScreens : DriverScreens() {

    @Before
    fun companyFeatures() {
        DvirCache.destroy() // a static cache of the DVIR on screen, left by an earlier test
        // A spinner's setSelection tells its listener only when the selection changes, as on a device
        // (Robolectric's own tells it every time, and the DVIR point rows set it from their listener).
        System.setProperty(REAL_SPINNER_SELECTION, "true")
        standIn.driver.add("enabledFeatures", JsonArray().apply { listOf("HOS", "ELD", "DVIR", "WORK_ORDER").forEach(::add) })
        standIn.server.put("users", standIn.driver)
        SyncManager.perform(session.androidAccount, ServerObjectType.USER)
    }

    @After
    fun spinnersAsBefore() {
        System.clearProperty(REAL_SPINNER_SELECTION)
    }

    /** The company's truck, selected, and its inspection form (one area, one point). */
    protected fun truckWithForm(): Long {
        val truckId = VbusTestTruck.seed(standIn, session)
        appComponent.applicationState.applySelectedVehicle(truckId)
        standIn.server.put("dvir-forms", ServerStandIn.json(
            """{"name":"Tractor","isTemplate":true,"areas":[{"name":"Brakes","index":0,
                "points":[{"name":"Air lines","index":0,"type":"TRISTATE"}]}]}"""
        ))
        SyncManager.perform(session.androidAccount, ServerObjectType.DVIR_FORM_TEMPLATE)
        idle()
        return truckId
    }

    /** Starts the truck's DVIR from the drawer and returns its inspection screen. */
    protected fun performDvir(): PerformDvirActivity {
        openMain()
        drawerItem(MainActivityDrawer.DRAWER_ITEM_DVIR)
        main.findViewById<View>(R.id.startDvirBtn).click()
        return open(started())
    }

    /** Marks the area's point passed, as the driver taps its check box. */
    protected fun PerformDvirActivity.passBrakes() {
        val list = findViewById<ExpandableListView>(R.id.expandableAreaListView)
        eventually { (list.expandableListAdapter?.groupCount ?: 0) > 0 }
        val adapter = list.expandableListAdapter
        val brakes = (0 until adapter.groupCount).first { (adapter.getGroup(it) as DvirArea).name == "Brakes" }
        list.expandGroup(brakes)
        adapter.getChildView(brakes, 0, true, null, list).findViewById<View>(R.id.editor).click()
    }

    /** The truck's DVIR with its point passed, at the finish screen with the driver's signature. */
    protected fun signedDvir(): PerformDvirActivity {
        truckWithForm()
        return performDvir().apply {
            passBrakes()
            findViewById<View>(R.id.dvirAreaFinishBtn).click()
            findViewById<View>(R.id.driverSigEditBtn).click()
            sign(this)
        }
    }

    /** Signs on the signature screen the fragment opened and hands the result back to it. */
    protected fun sign(from: androidx.fragment.app.FragmentActivity) {
        val request = started(from)
        val screen = open<SignatureActivity>(request)
        val pad = screen.findViewById<FrameLayout>(R.id.signaturePadContainer).getChildAt(0)
        pad.layout(0, 0, 400, 200)
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 180f).forEach { (action, x) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, x / 2, 0))
        }
        screen.findViewById<View>(R.id.signatureSaveBtn).click()
        shadowOf(from).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    /** The next activity of [cls] the app started; other starts are passed over. */
    protected fun startedOf(cls: Class<*>): Intent {
        var found: Intent? = null
        eventually { found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }; found != null }
        return found!!
    }

    protected fun View.all(): List<View> = if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).all() } else listOf(this)

    private companion object {
        const val REAL_SPINNER_SELECTION = "robolectric.useRealSpinnerSelection"
    }
}
