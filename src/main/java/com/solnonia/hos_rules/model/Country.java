/*
 * Country tag that Cycle and DrivingRuleType use to group their constants.
 */
package com.solnonia.hos_rules.model;

public enum Country {
    USA,
    Canada,
    Mexico;
}
