package com.solnonia.hos_rules.time

/**
 * Each factory builds the date type of whichever library IMPLEMENTATION selects.
 */
fun LocalDate(millis: Long): LocalDate {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaLocalDate(millis)
        Implementation.Kotlinx -> KotlinxLocalDate(millis)
    }
}

/**
 * Both libraries parse an ISO date string and throw on text they reject.
 */
fun LocalDate(isoString: String): LocalDate {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaLocalDate(org.joda.time.LocalDate(isoString))
        Implementation.Kotlinx -> KotlinxLocalDate(kotlinx.datetime.LocalDate.parse(isoString))
    }
}
