/*
 * Shows BluetoothTetheringScanDialog in a FragmentActivity under Robolectric's Bluetooth shadows.
 * The tests check the device list, the enable prompt when Bluetooth is off, and what a failed
 * connection leaves open. Each test sets the shadow adapter's state and paired devices before
 * show() builds the activity and the dialog.
 */
package com.solnonia.datatransfer

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.solnonia.datatransfer.transfer.BluetoothTetheringScanDialog
import com.solnonia.vtlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

/** D6: picking the device whose Bluetooth network the US transfer goes over. */
@RunWith(RobolectricTestRunner::class)
class BluetoothTetheringScanDialogTest {
    private val adapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Runs before each test: grants the Bluetooth connect and scan permissions and reports the
     * Bluetooth feature as present.
     */
    @Before
    fun bluetooth() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
    }

    /**
     * setup() takes the activity to resumed. Idling the main looper then lets the dialog
     * fragment's show transaction run, so the dialog exists when this returns.
     */
    private fun show(): Pair<ActivityController<FragmentActivity>, BluetoothTetheringScanDialog> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val dialog = BluetoothTetheringScanDialog.newInstance()
        dialog.show(controller.get().supportFragmentManager, "scan")
        shadowOf(Looper.getMainLooper()).idle()
        return controller to dialog
    }

    @Test
    fun `the picker lists the paired devices that the adapter reports`() {
        // Only the first device gets a name, so the second is expected as Unknown. Rows are
        // compared as a set, so their order doesn't matter.
        val laptop: BluetoothDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(laptop).setName("Inspector laptop")
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(laptop, ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB")))

        val list = (show().second.dialog as AlertDialog).listView
        // getView with no view to reuse builds each row fresh.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }

        assertEquals(
            setOf("Inspector laptop 00:11:22:33:44:55", "Unknown 66:77:88:99:AA:BB"),
            rows.map { "${it.findViewById<TextView>(R.id.btDeviceNameTv).text} ${it.findViewById<TextView>(R.id.btDeviceMacAddressTv).text}" }.toSet()
        )
    }

    @Test
    fun `with Bluetooth off the picker asks to turn it on`() {
        shadowOf(adapter).setEnabled(false)

        val activity = show().first.get()

        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun `declining to turn Bluetooth on returns to the picker without asking again`() {
        shadowOf(adapter).setEnabled(false)
        val controller = show().first
        // Taking the prompt here empties the started-activity queue, so the final check sees only
        // prompts started later.
        val prompt = shadowOf(controller.get()).nextStartedActivity

        // Pause, cancelled result, resume is the order an activity goes through when the user
        // backs out of the system prompt. After resume, no new activity may be started.
        controller.pause()
        shadowOf(controller.get()).receiveResult(prompt, Activity.RESULT_CANCELED, null)
        controller.resume()

        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun `a connection that cannot start closes the connecting progress too`() {
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")))
        val (controller, dialog) = show()

        // This SDK's BluetoothPan has no (Context, ServiceListener) constructor, so the connection fails.
        (dialog.dialog as AlertDialog).listView.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(controller.get().supportFragmentManager.findFragmentByTag("BtConnectDialogTag"))
    }
}
