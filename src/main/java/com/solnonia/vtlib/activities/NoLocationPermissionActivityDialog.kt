/*
 * Asks for the location permission in a warning dialog. Accept requests the location permissions
 * through a PermissionHelper that reports to this activity as its listener. The activity finishes
 * on either answer, allowed or denied. Cancel goes to the base class's click handling.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View
import com.solnonia.vtlib.R
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.util.VtDialogActivity

/** Asks for the location permission that recording duty status locations needs. */
class NoLocationPermissionActivityDialog : VtDialogActivity(), PermissionListener {

    private lateinit var permissionHelper: PermissionHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionHelper = PermissionHelper(this)
        setDialogTitle(appContext.getString(R.string.warning))
        setMessage(appContext.getString(R.string.location_permission_required_message))
        setPositiveButton(appContext.getString(R.string.accept), 0)
        setNegativeButton(appContext.getString(R.string.cancel), 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        // Accept skips the base handling, so the dialog stays open during the system prompt and
        // closes only from the listener callbacks.
        if (which == DialogActivityButton.POSITIVE) {
            permissionHelper.requestPermissions(PermissionHelper.getLocationPermissions(), REQUEST_LOCATION, this)
        } else {
            super.onButtonClick(v, which)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The system's answer is passed on to the helper, which was given this activity as
        // listener together with REQUEST_LOCATION.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun permissionAllowed(requestCode: Int, permissionResults: List<VtPermission>) = finish()

    override fun permissionDenied(requestCode: Int, permissionResults: List<VtPermission>) = finish()

    private companion object {
        // Ties the permission answer to this request.
        const val REQUEST_LOCATION = 7
    }
}
