package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/** The kind of host app the HOS app is integrated with (HOS_APP_TYPE); NONE when it runs alone. */
enum class AppType { NONE, XRS, HOS3 }

val AppType.isHos3: Boolean get() = this == AppType.HOS3

@JvmName("isHos3Type")
fun isHos3(appType: AppType): Boolean = appType.isHos3

/** The clock a value belongs to (HOS_EXTRA_DV_CLOCK and HosClock.clockType). */
enum class DriverClock { CYCLE, SHIFT, DUTY, DRIVE, DAILY_DRIVE, DAILY_SHIFT, BREAK, NONE }

/** Importance of a driver alert (HOS_EXTRA_DA_PRIORITY). */
enum class Priority { HIGH, MEDIUM }

/** Driving exceptions in force (HOS_EXTRA_DRIVING_EXCEPTION_TYPE). */
enum class DrivingExceptionType { SHORT_HAUL, MINNESOTA_CONSTRUCTION, YARD_MOVES_TERMINAL }

/** Distance units, by the names of the HOS app's own units (HOS_DISTANCE_UNITS). */
enum class OdometerUnits(val label: String) { KILOMETERS("km"), MILES("mi") }

/** The HOS app's vehicle bus connection status, by name (HOS_EXTRA_VC_STATUS). */
enum class VbusConnectionStatus { DISCONNECTED, CONNECTING, DEVICE_FOUND, CONNECTED, DATA_RECEIVED, GPS_ACQUIRED }

/** Status of the DVIR after a HOS_DVIR request (HOS_DVIR_REVIEW_STATUS). */
enum class DvirReviewStatus { NOT_STARTED, IN_PROGRESS, CERTIFIED }
