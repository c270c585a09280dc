package com.solnonia.hos_rules.algorithm

/**
 * One step of the split-sleeper search. Invoking it yields the results it leads to: finished
 * event times, or further steps still to expand.
 */
interface CalculationStep {
    operator fun invoke(): Sequence<StepResult>
}
