/*
 * Models one navigation drawer entry: its id, title, icon resource and an optional fragment class.
 * createFragment builds a new fragment from that class by reflection. isEnabled decides whether
 * the entry is shown by matching the id against MainActivityDrawer constants. It then checks the
 * HOS, DVIR or work-order feature flags, the documents account property and the caller's allowed
 * flag.
 */
package com.solnonia.hvat.main_activity_drawer

import android.util.Log
import androidx.fragment.app.Fragment
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.model.impl.isWorkOrderEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

class MainActivityDrawerItem(
    val drawerItemId: Int,
    val title: String,
    val icon: Int,
    private val fragmentClass: Class<out Fragment>?
) {

    /**
     * Returns null when no fragment class was given, or when reflective construction fails.
     * Construction fails when the class has no accessible no-argument constructor. The failure is
     * logged rather than thrown.
     */
    fun createFragment(): Fragment? {
        try {
            return fragmentClass?.newInstance()
        } catch (e: InstantiationException) {
            Log.e(TAG, "Error creating fragment for drawerItem.", e)
        } catch (e: IllegalAccessException) {
            Log.e(TAG, "Error creating fragment for drawerItem.", e)
        }

        return null
    }

    fun isEnabled(
        acctPropUtils: AccountPropertyUtil,
        devicePrefs: VtDevicePreferences,
        enabledFeatures: Set<VtFeature>,
        allowed: Boolean
    ): Boolean {
        // Documents needs HOS, showDocuments and allowed. Fuel receipts, log review and switch
        // truck need HOS and allowed. The HOS tile and user help need only HOS. DVIR, jobsite and
        // work order ignore allowed. Any other id falls through to true.
        if (drawerItemId == MainActivityDrawer.DRAWER_ITEM_DOCUMENTS) {
            if (!enabledFeatures.isHosEnabled(devicePrefs) || !acctPropUtils.showDocuments || !allowed) {
                return false
            }
        } else if (drawerItemId == MainActivityDrawer.DRAWER_ITEM_FUEL_RECEIPTS) {
            if (!enabledFeatures.isHosEnabled(devicePrefs) || !allowed) {
                return false
            }
        } else if (drawerItemId == MainActivityDrawer.DRAWER_ITEM_HOURS_OF_SERVICE_TILE) {
            return enabledFeatures.isHosEnabled(devicePrefs)
        } else if (drawerItemId == MainActivityDrawer.DRAWER_ITEM_LOG_REVIEW_MODE) {
            if (!enabledFeatures.isHosEnabled(devicePrefs) || !allowed) {
                return false
            }
        } else if (drawerItemId == MainActivityDrawer.DRAWER_ITEM_SWITCH_TRUCK) {
            if (!enabledFeatures.isHosEnabled(devicePrefs) || !allowed) {
                return false
            }
        } else if (drawerItemId == MainActivityDrawer.DRAWER_ITEM_USER_HELP) {
            return enabledFeatures.isHosEnabled(devicePrefs)
        } else if (drawerItemId == MainActivityDrawer.DRAWER_ITEM_DVIR) {
            return enabledFeatures.isDvirEnabled(devicePrefs)
        } else if (drawerItemId == MainActivityDrawer.DRAWER_ITEM_JOBSITE) {
            return enabledFeatures.isWorkOrderEnabled(devicePrefs)
        } else if (drawerItemId == MainActivityDrawer.DRAWER_ITEM_WORKORDER) {
            return enabledFeatures.isWorkOrderEnabled(devicePrefs)
        }
        return true
    }
}
