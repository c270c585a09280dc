package com.solnonia.vtlib.util

import com.solnonia.hos_rules.model.Country

/**
 * Checks and formats the names of trailers that are not account assets.
 */
object UnlistedTrailerUtil {

    private const val MAX_LENGTH = 30

    /** A name of letters, digits, spaces and dashes, up to 30 characters. */
    fun isNameValid(name: String): Boolean = name.isNotBlank() && name.length <= MAX_LENGTH && name.all { it.isLetterOrDigit() || it == ' ' || it == '-' }

    /** A plate of letters, digits, spaces and dashes, up to 30 characters. */
    fun isLicensePlateValid(licensePlate: String): Boolean = isNameValid(licensePlate)

    /** The names, each once, as the country's roadside report lists them (";" in Canada, "," elsewhere). */
    fun formatNames(names: List<String>, country: Country): String =
        names.distinct().joinToString(if (country == Country.Canada) "; " else ", ")
}
