package com.solnonia.vtlib.util

private val VIN_PATTERN = Regex("[A-HJ-NPR-Z0-9]{17}", RegexOption.IGNORE_CASE)

/** A vehicle identification number: 17 letters and digits, without I, O and Q, in either case. */
val String.isVin: Boolean
    get() = VIN_PATTERN.matches(this)

object VinUtil {
    @JvmStatic
    fun isValidVin(vin: String?): Boolean = vin != null && vin.isVin
}
