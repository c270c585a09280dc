/*
 * Hosts the malfunction list dialog in a transparent, title-less activity, passing the vehicle
 * asset id and the two flags from its launch intent. onCreate configures the window before calling
 * super and then applies the theme and font style from the device preferences. onStart shows the
 * dialog under a fixed tag unless a fragment with that tag already exists.
 */
package com.solnonia.vtlib.compliance_tests

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.app.VtApplication

class MalfunctionListActivity : AppCompatActivity() {
    private val MALFUNCTION_LIST_DIALOG_TAG = "MALFUNCTION_LIST_DIALOG_TAG"

    override fun onStart() {
        super.onStart()

        // Missing extras default to asset id 0 and both flags false.
        val vehicleAssetId = intent.getLongExtra(ARG_VEHICLE_ASSET_ID, 0)
        val isMalfunction = intent.getBooleanExtra(ARG_IS_MALFUNCTION, false)
        val isRequested = intent.getBooleanExtra(ARG_IS_REQUESTED, false)

        val dialog = supportFragmentManager.findFragmentByTag(MALFUNCTION_LIST_DIALOG_TAG)
        // After a restart or configuration change the fragment manager may already hold the
        // dialog, and showing another would stack a duplicate.
        if (dialog is DialogFragment) return

        MalfunctionListDialog.newInstance(vehicleAssetId, isMalfunction, isRequested)
            .show(supportFragmentManager, MALFUNCTION_LIST_DIALOG_TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, which is why this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // KitKat and later get a translucent status bar; older versions fall back to full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        super.onCreate(savedInstanceState)

        val devicePrefs = VtApplication.instance.appComponent.devicePrefs

        setTheme(devicePrefs.themeResId)
        // Passing true lets the font style override matching attributes of the theme set on the
        // line above.
        theme.applyStyle(devicePrefs.fontStyleResId, true)

        supportActionBar?.hide()
    }

    companion object {
        val ARG_VEHICLE_ASSET_ID = "vehicle_asset_id"
        val ARG_IS_MALFUNCTION = "is_malfunction"
        val ARG_IS_REQUESTED = "is_requested"
    }
}
