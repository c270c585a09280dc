/*
 * Sorts Cycle values into Canadian cycle-number and region groups by direct equality, and filters
 * cycle sets by their country field.
 */
package com.solnonia.hos_rules.model

import com.solnonia.hos_rules.model.Cycle.*

private val cycles = listOf(

    NorthCarolina80hr8days,
    Florida80hr8days,
    Florida70hr7days,
    Alaska80hr8days,
    Alaska70hr7days,
    Wisconsin70hr7days,
    Wisconsin80hr8days
)

/**
 * Cycle 1 is exactly the two 7-day Canadian cycles, one south and one north.
 */
val Cycle.isCycle1 get() = this == Can70hr7daysSouth || this == Can80hr7daysNorth

val Cycle.isCycle2 get() = this == Can120hr14daysSouth || this == Can120hr14daysNorth

/**
 * South also counts Alberta and BritishColumbia, so isCanSouth can be true while isCycle1 and
 * isCycle2 are both false.
 */
val Cycle.isCanSouth get() =
    this == Can70hr7daysSouth  || this == Can120hr14daysSouth      || this == Alberta || this == BritishColumbia
val Cycle.isCan70hr7daysSouth get() = this == Can70hr7daysSouth

val Cycle.isCan120hr14daysSouth get() = this == Can120hr14daysSouth

val Cycle.isCanNorth get() =
    this == Can80hr7daysNorth || this == Can120hr14daysNorth
val Cycle.isCan80hr7daysNorth get() = this == Can80hr7daysNorth

val Cycle.isCan120hr14daysNorth get() = this == Can120hr14daysNorth

val Cycle.isCanada
    get() = this.country == Country.Canada

val Cycle.isUSA
    get() = this.country == Country.USA
/**
 * Filtering keeps the set's iteration order and gives an empty list when nothing matches.
 */
fun Set<Cycle>.getCanCycles(): List<Cycle> = filter { it.country == Country.Canada }

fun Set<Cycle>.getUsaCycles(): List<Cycle> = filter { it.country == Country.USA }

fun Set<Cycle>.getMexCycles(): List<Cycle> = filter { it.country == Country.Mexico }
