/*
 * Lists the regulation modes with display labels and adds shortcut properties that test a mode
 * against ELD, AOBRD or LOGBOOK.
 */
package com.solnonia.hos.model.impl

enum class RegulationMode(private val label: String) {
    ELD("ELD - Regulation 395.20"),

    AOBRD("AOBRD - Regulation 395.15"),

    EXEMPT("Exempt from ELD Regulations"),

    LOGBOOK("Logbook");

    companion object {
        /**
         * Built once when the companion initializes, in declaration order, so labels[i] belongs to
         * values()[i].
         */
        val labels = values().map { mode -> mode.label }
    }

}

val RegulationMode.isELD: Boolean
    get() = this == RegulationMode.ELD

val RegulationMode.isNotELD: Boolean
    get() = this != RegulationMode.ELD

val RegulationMode.isAOBRD: Boolean
    get() = this == RegulationMode.AOBRD

val RegulationMode.isLOGBOOK: Boolean
    get() = this == RegulationMode.LOGBOOK

val RegulationMode.isNotLOGBOOK: Boolean
    get() = this != RegulationMode.LOGBOOK
