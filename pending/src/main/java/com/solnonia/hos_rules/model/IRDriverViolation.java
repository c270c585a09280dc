package com.solnonia.hos_rules.model;

import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.hos_rules.time.Duration;

/**
 * A rule breach at a point in time, tied to its rule, the limit it exceeded, and a country.
 * Implementations define the ordering.
 */
public interface IRDriverViolation extends Comparable<IRDriverViolation> {
    DrivingRuleType getDrivingRuleType();

    DateTime getTimestamp();

    Duration getLimit();

    Country getCountry();

    Duration left(DateTime time);
}
