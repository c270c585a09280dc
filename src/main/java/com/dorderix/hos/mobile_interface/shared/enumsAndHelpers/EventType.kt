package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * The duty statuses a driver can be in or switch to, named as the HOS app sends them.
 */
sealed class EventType {
    sealed class DutyStatus : EventType() {
        object OffDuty : DutyStatus()
        object Sleeper : DutyStatus()
        object Driving : DutyStatus()
        object OnDuty : DutyStatus()
        object WaitingAtSite : DutyStatus()
    }

    object PersonalConveyance : EventType()
    object YardMoves : EventType()
}

object EventTypeStringConverter {
    /** The status sent under [value]; null for any other text. */
    fun fromString(value: String?): EventType? = when (value) {
        "OffDuty" -> EventType.DutyStatus.OffDuty
        "Sleeper" -> EventType.DutyStatus.Sleeper
        "Driving" -> EventType.DutyStatus.Driving
        "OnDuty" -> EventType.DutyStatus.OnDuty
        "WaitingAtSite" -> EventType.DutyStatus.WaitingAtSite
        "PersonalConveyance" -> EventType.PersonalConveyance
        "YardMoves" -> EventType.YardMoves
        else -> null
    }
}
