package com.solnonia.hos_rules.time

/**
 * The date-time backend that every factory in this package builds. It is read when the companions
 * (Duration.ZERO, TimeZone.UTC, DateTime.MAX_DATE_TIME...) initialise, so it is fixed for the run.
 */
val IMPLEMENTATION: Implementation = Implementation.JodaTime
