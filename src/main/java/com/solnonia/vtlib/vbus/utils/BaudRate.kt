package com.solnonia.vtlib.vbus.utils

/**
 * CAN bit rates an ELM327 J1939 adapter can be set to: 250 kbit/s on the J1939-11 physical
 * layer, 500 kbit/s on J1939-15 ("green" adapters).
 */
enum class BaudRate {
    J1939_11,
    J1939_15
}
