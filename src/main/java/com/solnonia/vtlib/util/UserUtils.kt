package com.solnonia.vtlib.util

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isEld
import com.solnonia.vtlib.provider.helper.UserDbHelper

/**
 * Questions about the account's users, answered from the stored User rows.
 */
class UserUtils(private val userDbHelper: UserDbHelper, accountGeneral: AccountGeneral) {

    fun getUserByServerId(userServerId: Long): User? = userDbHelper.getByServerId(userServerId)

    /** "First Last", empty for an unknown user. */
    fun getFullName(userServerId: Long): String = getUserByServerId(userServerId)?.fullName ?: ""

    fun getEnabledFeatures(userServerId: Long): Set<VtFeature> = userDbHelper.getEnabledFeaturesByUserServerId(userServerId)

    /** Whether the user holds at least one of [permissions]. */
    fun hasAnyPermission(userServerId: Long, vararg permissions: UserPermission): Boolean {
        val granted = getUserByServerId(userServerId)?.permissions ?: return false
        return permissions.any { it in granted }
    }

    /** A user who may add or change vehicles or trailers. */
    fun isAuthorizedManageEquipment(userServerId: Long): Boolean = hasAnyPermission(
        userServerId, UserPermission.PERM_EDIT_VEHICLE, UserPermission.PERM_EDIT_TRAILER
    )

    /** ELD screens are for users with the ELD feature who are not exempt from keeping an ELD. */
    fun canAccessEldFeatures(userPrefs: IUserPreferenceUtil): Boolean =
        getEnabledFeatures(userPrefs.userServerId).isEld() && !userPrefs.isExemptDriver
}
