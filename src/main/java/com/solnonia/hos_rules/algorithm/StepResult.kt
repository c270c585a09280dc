/*
 * A calculation step either ends with one EventTimes or defers to a CalculationStep, and
 * sequence() recursively expands deferred steps into every finished result.
 */
package com.solnonia.hos_rules.algorithm

sealed class StepResult {
    abstract fun sequence(): Sequence<EventTimes>

    class StillCalculating(private val remaining: CalculationStep) : StepResult() {
        override fun sequence(): Sequence<EventTimes> =
            remaining()
                .flatMap { it.sequence() }
    }

    class Finished(private val result: EventTimes) : StepResult() {
        override fun sequence(): Sequence<EventTimes> =
            sequenceOf(result)
    }
}
