package com.solnonia.hos.model.impl

/** Whether off-duty and sleeper periods may be paired (account property "offSbPairingMode"). */
enum class OffSbPairingMode { PAIRING_ALLOWED, PAIRING_NOT_ALLOWED }

/**
 * Only PAIRING_ALLOWED permits pairing; every other mode gives false.
 */
fun OffSbPairingMode.isAllowed(): Boolean {
    return this == OffSbPairingMode.PAIRING_ALLOWED
}
