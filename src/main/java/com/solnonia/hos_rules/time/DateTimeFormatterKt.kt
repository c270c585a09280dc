package com.solnonia.hos_rules.time

/**
 * An empty pattern makes last() throw. For example, "HH:mm Z" becomes "HH:mm z", but "HH:mm ZZ"
 * stays unchanged.
 */
@PublishedApi
internal fun String.fixKlockTimeZoneFormatSpecifier(): String = if (!contains("ZZ") && !contains("ZZZ") && last() == 'Z') {
    // A single trailing Z (no ZZ or ZZZ) is turned into z
    (substring(0 until length - 1) + "z")
} else {
    this
}

@PublishedApi
internal fun String.fixKlockTimeZoneOffSetFormatSpecifier(): String {
    // ZZZ is timezone identifier, which is not supported by kotlin.
    // XXX is ISO 8601 timezone offset
    // ZZ has the same meaning like XXX
    return replace("ZZZ", "'<timezone_id>'").replace("ZZ", "XXX")
}

@PublishedApi
internal fun String.fixKlockDateTimeUnnecessaryGMT(): String {
    // Each GMT is dropped or collapsed to its sign, so "GMT+05" gives "+05" and a bare "GMT" gives
    // "Z".
    return GMT_REGEX.replace(this) {
        when (val offset = it.groupValues[1]) {
            "" -> "Z"
            "+", "-" -> offset
            else -> throw IllegalStateException("Regex should not match anything else")
        }
    }
}

private val GMT_REGEX = Regex("GMT([+\\-]?)")
