package com.solnonia.hos_rules.algorithm

/**
 * How an event or run of events meets a split-sleeper requirement: fully, by type but not yet by
 * length, or not at all.
 */
enum class RequirementMatch {
    Matches,
    AlmostMatches,
    NoMatch
}
