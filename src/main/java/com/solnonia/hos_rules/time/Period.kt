/*
 * Builds a Period either from two DateTime endpoints or from a Duration, using the Joda or Kotlinx
 * form that IMPLEMENTATION selects.
 */
package com.solnonia.hos_rules.time

fun Period(startDateTime: DateTime, endDateTime: DateTime): Period {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaPeriod(
            org.joda.time.Period(
                startDateTime.castToJoda(),
                endDateTime.castToJoda()
            )
        )
        // The endpoint path ends with toPeriodWithDays, while the Duration path below uses
        // toPeriod.
        Implementation.Kotlinx -> KotlinxDuration(startDateTime, endDateTime)
            .toPeriodWithDays()
    }
}

fun Period(duration: Duration): Period {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaPeriod(org.joda.time.Period(duration.castToJoda()))
        Implementation.Kotlinx -> duration.castToKotlinx().toPeriod()
    }
}
