/*
 * Pairs of functions that each turn one value type into a column value and back;
 * AssetStatusDao_Impl keeps one instance and calls them while binding and reading rows. In every
 * nullable pair a null passes through unchanged. The one exception is eventTypeFromString, which
 * hands null on to EventTypeStringConverter.
 */
package com.solnonia.vtlib.room.converters

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.hos_rules.util.EventTypeStringConverter
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.FuelType

/**
 * Column mappings of the Room DAOs: times and durations as epoch milliseconds, enums by name,
 * event types by their stored name, booleans as 1/0, zones and times of day as text.
 */
class Converters {

    fun dateTimeToTimestamp(value: DateTime?): Long? = value?.millis

    fun dateTimeFromTimestamp(value: Long?): DateTime? = value?.let { DateTime(it) }

    /**
     * Writes the duration as milliseconds, so one hour is stored as 3600000 and reads back through
     * Duration(3600000).
     */
    fun durationZoneToString(value: Duration?): Long? = value?.millis

    fun durationZoneFromString(value: Long?): Duration? = value?.let { Duration(it) }

    fun booleanToInt(value: Boolean): Int = if (value) 1 else 0

    /**
     * Any nonzero value reads as true, so a stored 2 becomes true and is written back as 1.
     */
    fun booleanFromInt(value: Int): Boolean = value != 0

    fun restStateToString(value: RestState?): String? = value?.name

    /**
     * valueOf throws IllegalArgumentException for a name the enum does not have; the same holds
     * for the other enum readers below.
     */
    fun restStateFromString(value: String?): RestState? = value?.let { RestState.valueOf(it) }

    fun eventTypeToString(value: EventType?): String? = value?.let { EventTypeStringConverter.toString(it) }

    fun eventTypeFromString(value: String?): EventType? = EventTypeStringConverter.fromString(value)

    fun gpsSourceToString(value: GpsSource?): String? = value?.name

    fun gpsSourceFromString(value: String?): GpsSource? = value?.let { GpsSource.valueOf(it) }

    fun documentTypeToString(value: DocumentType?): String? = value?.name

    fun documentTypeFromString(value: String?): DocumentType? = value?.let { DocumentType.valueOf(it) }

    fun fuelTypeToString(value: FuelType?): String? = value?.name

    fun fuelTypeFromString(value: String?): FuelType? = value?.let { FuelType.valueOf(it) }

    fun stateToString(value: StateCountry?): String? = value?.name

    fun stateFromString(value: String?): StateCountry? = value?.let { StateCountry.valueOf(it) }

    /** Countries are stored as the code the server sends. */
    fun countryToString(value: String?): String? = value

    fun countryFromString(value: String?): String? = value

    fun localTimeToString(value: LocalTime?): String? = value?.toString()

    /**
     * Parses the text written by localTimeToString, so the two formats must stay in step.
     */
    fun localTimeFromString(value: String?): LocalTime? = value?.let { LocalTime.parse(it) }

    fun timeZoneToString(value: TimeZone?): String? = value?.id

    /**
     * Reads the zone back from the id that timeZoneToString wrote.
     */
    fun timeZoneFromString(value: String?): TimeZone? = value?.let { TimeZone.of(it) }
}
