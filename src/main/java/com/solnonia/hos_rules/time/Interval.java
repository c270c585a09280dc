/*
 * A span between two DateTime values, with containment and overlap tests and withStart or withEnd
 * variants. The default castToJoda throws unless a Joda-backed implementation overrides it.
 */
package com.solnonia.hos_rules.time;

public interface Interval {
    DateTime getStart();

    DateTime getEnd();

    boolean isBefore(DateTime time);

    Duration toDuration();

    boolean overlaps(Interval interval);

    boolean contains(DateTime time);

    boolean contains(Interval interval);

    Interval overlap(Interval interval);

    Interval withEnd(DateTime end);

    Interval withStart(DateTime start);


    default org.joda.time.Interval castToJoda() {
        throw new IllegalArgumentException("not a joda type");
    }
}
