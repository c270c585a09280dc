/*
 * Holds the reply to an SSO login. Its fields match HosLoginResponse, but it is a separate type so
 * the two replies can be told apart.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventType

data class HosLoginSSOResponse(
    override val requestCode: Int,
    override val userIdentifier: String? = null,
    val availableDriveMillis: Long,
    val availableShiftMillis: Long,
    val currentEventType: EventType.DutyStatus,
    val currentCycle: String
) : ResponseModel
