/*
 * Tests that the started application's Dagger component can provide every object it declares and
 * that a dialog and a service get their dependencies through it. The first test calls every
 * no-argument method of ApplicationComponent by reflection; the second injects a
 * ManageCoDriversDialog through its subcomponent and a VbusService through the application's
 * androidInjector, then compares what they received with the component's own instances.
 */
package com.solnonia.vtlib.di

import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.services.service_vbus.VbusService
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A7 start-up: the application builds its graph; dialogs and services are injected through it. */
@RunWith(RobolectricTestRunner::class)
class ApplicationGraphTest {
    private val standIn = ServerStandIn()
    private val app = VtApplication.instance
    private val component = app.appComponent

    @After
    fun stop() = standIn.stop()

    @Test
    fun `the started application answers every provision method of its component`() {
        // Only no-argument methods are called, which skips inject methods that take a target; the
        // method name is the failure message, so a null provision is named.
        ApplicationComponent::class.java.methods.filter { it.parameterCount == 0 }.forEach {
            assertNotNull(it.name, it.invoke(component))
        }
        // The application's devicePrefs must be the component's same instance, not a second copy.
        assertSame(component.devicePrefs, app.devicePrefs)
    }

    @Test
    fun `a dialog and a service are injected through their subcomponents`() {
        // Signing in first gives the service a background session to receive.
        SignedInDriver.session()

        val dialog = ManageCoDriversDialog()
        // The dialog is injected through its own subcomponent builder, binding the dialog as its
        // fragment.
        component.manageCoDriversDialogComponent().fragment(dialog).build().inject(dialog)
        assertNotNull(dialog.manageCoDriverPresenter)

        // get() without create() leaves onCreate unrun, so the service receives its fields only
        // through the explicit androidInjector call below.
        val service = Robolectric.buildService(VbusService::class.java).get()
        app.androidInjector().inject(service)
        // Both fields must be the very objects the application holds.
        assertSame(component.applicationState.getBackgroundSession(), service.backgroundSession)
        assertSame(component.eventFactory, service.eventFactory)
    }
}
