package com.solnonia.hos.model.impl

/**
 * GPS source supported by this eld
 *
 * @property MOBILE_DEVICE - use the device GPS antenna.
 * @property VBUS_DEVICE - use the GPS antenna from the paired vbus device.
 * @property EITHER_DEVICE - use either GPS source from mobile or vbus.
 */
enum class GpsSource(private val label: String) {
    MOBILE_DEVICE("Mobile Device (Smartphone/Tablet)"),

    VBUS_DEVICE("Vbus Device"),

    EITHER_DEVICE("Either Device");

    companion object {

        /**
         * Labels follow declaration order, so an index into this list matches the enum ordinal.
         */
        val labels: List<String>
            get() = values().map { it.label }
    }
}
