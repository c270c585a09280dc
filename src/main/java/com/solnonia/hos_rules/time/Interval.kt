/*
 * Interval factories that build the Joda or kotlinx implementation named by IMPLEMENTATION, from
 * DateTime bounds that may be null or from epoch milliseconds.
 */
package com.solnonia.hos_rules.time

fun Interval(start: DateTime?, end: DateTime?): Interval {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaInterval(start, end)
        Implementation.Kotlinx -> KotlinxInterval(start, end)
    }
}

fun Interval(start: Long, end: Long): Interval {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaInterval(start, end)
        Implementation.Kotlinx -> KotlinxInterval(start, end)
    }
}
