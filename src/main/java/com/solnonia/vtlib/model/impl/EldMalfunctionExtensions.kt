package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos_rules.model.EventType

/** The malfunction / diagnostic codes (P, E, L ... / 1 ... 6) of the list, each once, sorted. */
fun List<EldMalfunction>.getFormattedCodes(): String =
    mapNotNull { (it.eventType as? EventType.MalDiag)?.malDiagCode }.distinct().sorted().joinToString(", ")

/** The ones open at some time during the daily's log day. */
fun List<EldMalfunction>.filterByDaily(daily: IDriverDaily): List<EldMalfunction> {
    val start = daily.toStartOfDay()
    val end = daily.toEndOfDay()
    return filter { it.beginTimestamp < end && (it.endTimestamp == null || it.endTimestamp > start) }
}
