package com.solnonia.hos_rules.extensions

/**
 * What a pass over one history event tells the enclosing loop: go on with the next event, start
 * the pass again from the first event, or stop.
 */
enum class LoopControl {
    Continue,
    Restart,
    Break
}
