package com.solnonia.hos.model.impl

/** Where an event's odometer reading came from. */
enum class OdometerSource { Manual, GPS, ECU }

enum class AssetType { Vehicle, Trailer, User }

/** The server-granted permissions of a user. */
enum class UserPermission {
    PERM_IS_ACCOUNT_ADMIN,
    PERM_IS_DRIVER,
    PERM_EDIT_VEHICLE,
    PERM_EDIT_TRAILER,
    PERM_DELETE_VEHICLE,
    PERM_DELETE_TRAILER
}

/** What ends yard moves on its own: nothing, driving above the speed limit, an engine power cycle, or either. */
enum class YardMovesTerminationType { NONE, SPEED, POWER_CYCLE, BOTH }
