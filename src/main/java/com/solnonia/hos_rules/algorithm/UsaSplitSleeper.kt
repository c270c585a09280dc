package com.solnonia.hos_rules.algorithm

/**
 * Returns `true`, `false` or `null`.
 * 
 * * `null` if the list is empty.
 * * `true` if the last element in the list has its `index` equal to `i - 1`
 * * `false` otherwise.
 */
internal fun <T> List<IndexedValue<T>>.indexAbuts(i: Int): Boolean? =
    this
        .lastOrNull()
        ?.let { it.index == i - 1 }

/**
 * Swaps Short and Long; applying it twice gives back the original value.
 */
internal operator fun ShortOrLong.not(): ShortOrLong =
    when (this) {
        ShortOrLong.Short -> ShortOrLong.Long
        ShortOrLong.Long -> ShortOrLong.Short
    }

/**
 * Wraps a step so it can be returned where a StepResult is expected.
 */
internal fun CalculationStep.toResult(): StepResult.StillCalculating =
    StepResult.StillCalculating(this)
