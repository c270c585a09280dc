package com.solnonia.hos_rules.algorithm

/**
 * Property-carrying US shifts use the step search (NoSplitStep, WithSplitStep) when true, and
 * LegacyUsaSplitSleeper when false.
 */
const val SSB_USE_NEW_IMPLEMENTATION = true
