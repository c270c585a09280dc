/*
 * Turns raw HOS record values into the fixed-width text fields that the exported records use:
 * strings are cut to a maximum length, distances and engine hours are capped and rounded, check
 * values are masked to hex, and flags become one-letter codes. Each function is independent and
 * keeps no state. Most numeric formatters take an isSynced flag that makes them return an empty
 * field. Every numeric format uses Locale.US, so the decimal separator and digits are the same on
 * any device locale.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.PeriodFormatterBuilder
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

/**
 * Formats HOS data values such as comments, annotations, distances and engine hours.
 */
object HosDataFormatter {
    /**
     * Given an event record comment or annotation, truncate to the last space before
     * 60 characters and return the formatted comment or annotation.
     */
    fun formatCommentsOrAnnotation(commentOrAnnotation: String?): String? {
        // A null input is returned as null. Strings of 60 characters or fewer are returned
        // unchanged.
        var formattedComment = commentOrAnnotation

        if (formattedComment != null) {
            if (formattedComment.length > 60) {
                // lastIndexOf searches backwards from index 60, so a space at index 60 itself
                // still counts and the result is at most 60 characters. For example, a
                // 70-character comment whose last such space is at index 55 comes back as its
                // first 55 characters. A space at index 0 gives an empty string.
                val lastSpace = formattedComment.lastIndexOf(" ", 60)
                // if there are no spaces then just slice the whole comment
                val lastIndex = if (lastSpace < 0) formattedComment.length else lastSpace
                formattedComment = formattedComment.substring(0, lastIndex)
            }
        }

        return formattedComment
    }

    fun formatDriverLocationDescription(locationDescription: String?): String {
        var formatted = ""
        // Descriptions shorter than 5 characters, and null, are dropped to an empty string rather
        // than passed through.
        if (locationDescription == null || locationDescription.length < 5) {
            return formatted
        } else if (locationDescription.length <= 60) {
            formatted = locationDescription
        } else {
            // Uses the same cut as formatCommentsOrAnnotation: the text stops at the last space at
            // or before index 60, and is kept whole if there is no such space.
            val lastSpace = locationDescription.lastIndexOf(" ", 60)
            val lastIndex = if (lastSpace < 0) locationDescription.length else lastSpace
            formatted = locationDescription.substring(0, lastIndex)
        }
        return formatted
    }

    fun formatEventDataCheckValue(eventDataCheckValue: Int): String {
        // Only the low byte is kept, printed as two uppercase hex digits, so 0x1AB gives "AB" and
        // -1 gives "FF".
        return String.format(
            Locale.US, "%02X",
            eventDataCheckValue and 0xff
        )
    }

    fun formatLineDataCheckValue(ldcv: Int): String {
        return String.format(
            Locale.US, "%02X",
            ldcv and 0xff
        )
    }

    fun formatFileDataCheckValue(fileDataCheckValue: Int): String {
        // Keeps the low 16 bits as four uppercase hex digits, zero-padded, so 0x2F gives "002F".
        return String.format(
            Locale.US, "%04X",
            fileDataCheckValue and 0xffff
        )
    }

    fun formatCarrierUsDotNumber(carrierUsDot: String?): String? {
        var value = carrierUsDot
        if (carrierUsDot != null) {
            if (carrierUsDot.length > 9) {
                // Keeps the first 9 characters; null passes through as null.
                value = carrierUsDot.substring(0, 9)
            }
        }

        return value
    }

    fun formatCmvUnitNumber(cmvUnit: String?): String? {
        val value: String?
        if (cmvUnit != null) {
            if (cmvUnit.length > 10) {
                value = cmvUnit.substring(0, 10)
            } else {
                value = cmvUnit
            }
        } else {
            // Unlike the other string formatters here, null becomes an empty string instead of
            // staying null.
            value = ""
        }

        return value
    }

    fun formatAccumulatedVehicleMiles(vehicleMiles: Double, isSynced: Boolean): String {
        val value: String
        // A synced value yields an empty field and a negative one yields "0", before any
        // conversion takes place.
        if (isSynced) {
            value = ""
        } else if (vehicleMiles < 0) {
            value = "0"
        } else {
            // The value is multiplied by HosGlobals.KM_TO_MILES and capped at 9999. "%.0f" then
            // rounds half-up to a whole number, so a converted 12.5 prints as "13".
            value = String.format(
                Locale.US, "%.0f",
                Math.min(vehicleMiles * HosGlobals.KM_TO_MILES,
                    9999.0)
            )
        }

        return value
    }

    fun formatTotalVehicleMiles(vehicleMiles: Double, isSynced: Boolean): String {
        val value: String
        if (isSynced) {
            value = ""
        } else if (vehicleMiles < 0) {
            value = "0"
        } else {
            value = String.format(
                Locale.US, "%.0f",
                Math.min(vehicleMiles * HosGlobals.KM_TO_MILES, 9999999.0)
            )
        }

        return value
    }

    fun formatTotalWholeVehicleKm(vehicleWholeKm: Double, isSynced: Boolean): String {
        val value: String
        if (isSynced) {
            value = ""
        } else if (vehicleWholeKm < 0) {
            value = "0"
        } else {
            // No unit conversion here. The value is capped at 9999999 and rounded to a whole
            // number.
            value = String.format(
                Locale.US, "%.0f",
                Math.min(vehicleWholeKm, 9999999.0)
            )
        }

        return value
    }

    fun formatAccumulatedWholeVehicleKm(vehicleWholeKm: Double, isSynced: Boolean): String {
        val value: String
        if (isSynced) {
            value = ""
        } else if (vehicleWholeKm < 0) {
            value = "0"
        } else {
            // No unit conversion here. The cap is 9999, matching the accumulated-miles field.
            value = String.format(
                Locale.US, "%.0f",
                Math.min(vehicleWholeKm, 9999.0)
            )
        }

        return value
    }

    fun formatElapsedEngineHours(engineHours: Duration, isSynced: Boolean): String {
        var value: String
        if (isSynced) {
            value = ""
        } else if (engineHours.isShorterThan(Duration.ZERO)) {
            value = "0.0"
        } else if (engineHours > HosGlobals.ENGINE_HOURS_LIMIT) {
            value = ""
        } else {
            // Truncate to 1 decimal place without rounding up
            value = DecimalFormat("0.0",
                DecimalFormatSymbols(Locale.US))
                .apply { roundingMode = RoundingMode.DOWN }
                .format(
                    Math.min(engineHours.standardSeconds.toDouble() / 3600.0, 99.9)
                )
        }

        return value
    }

    fun formatTotalEngineHours(engineHours: Duration, isSynced: Boolean): String {
        var value: String
        if (isSynced) {
            value = ""
        } else if (engineHours.isShorterThan(Duration.ZERO)) {
            value = "0.0"
        } else {
            // Truncate to 1 decimal place without rounding up
            value = DecimalFormat("0.0",
                DecimalFormatSymbols(Locale.US))
                .apply { roundingMode = RoundingMode.DOWN }
                .format(
                    Math.min(engineHours.standardSeconds.toDouble() / 3600.0, 99999.9)
                )
        }

        return value
    }

    fun formatDistanceSinceLastValidLocation(locationFix: Double): String {
        val value: String
        if (locationFix < 0) {
            value = "0"
        } else {
            // The value is converted with KM_TO_MILES, capped at 6 and rounded, so the field is
            // always one of "0" through "6".
            value = String.format(
                Locale.US, "%.0f",
                Math.min(locationFix * HosGlobals.KM_TO_MILES,
                    6.0)
            )
        }

        return value
    }

    fun formatDistanceSinceLastValidLocationKm(locationFix: Double): String {
        val value: String
        if (locationFix < 0) {
            value = "0"
        } else {
            // Same as the miles variant but with no conversion: it is capped at 6 and rounded to a
            // whole number.
            value = String.format(
                Locale.US, "%.0f",
                Math.min(locationFix, 6.0)
            )
        }

        return value
    }

    fun formatLatLonValue(value: Double, isOneDecimalPrecision: Boolean): String {
        val format = if (isOneDecimalPrecision)
            "%.1f"
        else
            "%.2f"

        val result:String
        // Sentinel coordinates are matched by exact equality and turn into the letters E, M or X.
        // Any other value is printed with one or two decimals.
        when (value) {
            HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION -> result = "E"
            HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY -> result="M"
            HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX -> result="X"
            else -> result = String.format(Locale.US, format, value)
        }

        return result
    }

    fun formatSequenceIdNumber(sequenceId: Long?): String {
        val value: String
        if (sequenceId == null) {
            value = "0"
        } else {
            // Only the low 16 bits are kept, in uppercase hex with no padding, so 0x1000A prints
            // as "A". A null id prints as "0".
            value = String.format(Locale.US, "%X", sequenceId and 0xffffL)
        }

        return value
    }

    fun formatShippingDocNumber(shippingDocs: String?): String? {
        var value = shippingDocs
        if (value != null) {
            if (value.length > 40) {
                // Keeps the first 40 characters; null passes through as null.
                value = value.substring(0, 40)
            }
        }

        return value
    }

    fun formatTimezoneOffset(timezoneOffset: Long): String {
        // The sign is dropped and at least two digits are printed, so both -5 and 5 give "05".
        return String.format(Locale.US, "%02d", abs(timezoneOffset))
    }

    fun ccmtaFormatTimezoneOffset(timezoneOffset: Long): String {
        // The offset is taken as milliseconds and integer division truncates toward zero before
        // abs is applied. For example, -19800000 gives 5 hours and, from -330 % 60, 30 minutes,
        // printed as "0530".
        val offsetHours = abs(timezoneOffset / 60 / 60 / 1000)
        val offsetMinutes = abs(timezoneOffset / 60 / 1000 % 60)
        return String.format(Locale.US, "%02d%02d", offsetHours, offsetMinutes)
    }

    fun formatTrailerNumbers(trailersNumbers: String?): String? {
        var trailer = trailersNumbers
        if (trailer != null) {
            if (trailer.length > 32) {
                // Keeps the first 32 characters; null passes through as null.
                trailer = trailer.subSequence(0, 32).toString()
            }
        }
        return trailer
    }

    fun formatEldAccountType(userVtPermissions: Set<UserPermission>): String {
        // Any permission set without PERM_IS_DRIVER, including an empty one, is reported as "S".
        return if (userVtPermissions.contains(UserPermission.PERM_IS_DRIVER)) "D" else "S"
    }

    fun formatOffDutyTimeDeferred(offDutyTimeDeferred: Duration): String {
        // Only durations from zero up to Duration(7200000L), with both ends included, are printed.
        // Anything outside that range, including negatives, gives an empty field.
        return if (Duration.ZERO <= offDutyTimeDeferred && offDutyTimeDeferred <= Duration(
                7200000L
            )
        ) {
            // Hours and minutes are each padded to two digits with no separator, so one hour
            // thirty minutes prints as "0130".
            PeriodFormatterBuilder()
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendHours()
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes()
                .toFormatter()
                .print(offDutyTimeDeferred.toPeriod())
        } else ""
    }

    fun formatExemptDriver(exemptDriver: Boolean): String {
        // A false value gives "0" rather than an empty field.
        return if (exemptDriver) "E" else "0"
    }

    fun formatMalDiagIndicator(malDiagIndicator: Boolean): String {
        return if (malDiagIndicator) "1" else "0"
    }
}
