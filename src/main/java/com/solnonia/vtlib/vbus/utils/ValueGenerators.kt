package com.solnonia.vtlib.vbus.utils

import kotlin.random.Random

/** Makes up the successive values of one simulated reading. */
interface IValueGenerator<T> {
    fun getNextValue(): T
}

/** Always the same value. */
class FixedValueGenerator(private val value: Double) : IValueGenerator<Double> {
    override fun getNextValue() = value
}

/** An independent draw from min (inclusive) to max (exclusive) each time. */
class RandomNumericValueGenerator(private val min: Double, private val max: Double) : IValueGenerator<Double> {
    override fun getNextValue() = Random.nextDouble(min, max)
}

/**
 * A walk that starts halfway between min and max and moves by a step drawn from minStep to maxStep
 * each time, staying within min and max: a counter when both steps are positive, a wander when
 * they have opposite signs.
 */
class LinearNumericValueGenerator(
    private val min: Double,
    private val max: Double,
    private val minStep: Double,
    private val maxStep: Double
) : IValueGenerator<Double> {
    private var value = (min + max) / 2

    override fun getNextValue(): Double {
        val step = if (minStep < maxStep) Random.nextDouble(minStep, maxStep) else minStep
        value = (value + step).coerceIn(min, max)
        return value
    }
}
