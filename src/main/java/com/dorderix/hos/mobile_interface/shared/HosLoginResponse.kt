/*
 * Holds the reply to a login request: the remaining drive and shift time in milliseconds, the
 * current duty status and the current cycle.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventType

data class HosLoginResponse(
    override val requestCode: Int,
    override val userIdentifier: String? = null,
    val availableDriveMillis: Long,
    val availableShiftMillis: Long,
    val currentEventType: EventType.DutyStatus,
    val currentCycle: String
) : ResponseModel
