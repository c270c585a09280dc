package com.solnonia.hos_rules.time

/**
 * A new, empty builder of the active backend.
 */
fun PeriodFormatterBuilder(): PeriodFormatterBuilder {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaPeriodFormatterBuilder(org.joda.time.format.PeriodFormatterBuilder())
        Implementation.Kotlinx -> KotlinxPeriodFormatterBuilder()
    }
}
