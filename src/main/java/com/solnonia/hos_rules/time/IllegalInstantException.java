/*
 * Checked exception type that carries no message and no extra state.
 */
package com.solnonia.hos_rules.time;

public final class IllegalInstantException extends Exception {
}
