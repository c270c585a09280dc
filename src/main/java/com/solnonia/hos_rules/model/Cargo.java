/*
 * Separates property-carrying from passenger-carrying operation; there are two constants and no
 * state.
 */
package com.solnonia.hos_rules.model;

public enum Cargo {
    PROPERTY,
    PASSENGER;
}
