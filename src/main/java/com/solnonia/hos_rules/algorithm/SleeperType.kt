package com.solnonia.hos_rules.algorithm

/**
 * The two halves of a legacy split-sleeper pair: the long (8 hour) and the short (2 hour) period.
 */
enum class SleeperType {
    Hour8,
    Hour2;

    val is8hrSleeper get() = this == Hour8

    val is2hrSleeper get() = this == Hour2
}
