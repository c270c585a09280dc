/*
 * Builds, once at class initialization, a fixed table of duty-hour limit sets for US-wide, Alaska
 * and per-state cycles, and exposes them as two arrays. The static block creates a new
 * RDriveLimits.Builder for each entry and sets the cycle, its length in days and its duty and
 * reset hours. It also sets the shift drive, elapsed and reset hours, plus break and sleeper
 * values where an entry needs them, then stores the built object in a private constant. Entries
 * that come in property and passenger pairs go into usaWithCargoTypeLimits and the rest into
 * usaIntraStateLimits. Callers read them through INSTANCE's getters or the public static fields,
 * and nothing is rebuilt after initialization.
 */
package com.solnonia.hos_rules.limits;

import com.solnonia.hos_rules.algorithm.SplitSleeperTypeRestriction;
import com.solnonia.hos_rules.model.Cargo;
import com.solnonia.hos_rules.model.Cycle;

/**
 * Holds no instance state: both getters read static arrays, and the private constructor leaves
 * INSTANCE as the only object, so the getters give the same result however they are reached.
 */
public final class RDriveLimitsUsa {

    /**
     * Assigned as the first step of the static block, before any limits are built; the JVM
     * finishes the whole block before other threads can use the class, so they see both arrays
     * already filled.
     */
    public static final RDriveLimitsUsa INSTANCE;

    /**
     * Returns the very array held in usaWithCargoTypeLimits, not a copy; its 12 entries are the
     * US-wide, Alaska and Minnesota cycles, each built twice, once with Cargo.PROPERTY and once
     * with Cargo.PASSENGER.
     */
    public final RDriveLimits[] getUsaWithCargoTypeLimits() {
        return usaWithCargoTypeLimits;
    }

    /**
     * Returns the very array held in usaIntraStateLimits; none of its 34 entries calls cargo() on
     * its builder, so each carries whatever cargo value the builder holds when that setter is
     * never called.
     */
    public final RDriveLimits[] getUsaIntraStateLimits() {
        return usaIntraStateLimits;
    }

    /**
     * Each constant below is assigned exactly once in the static block; the 12 with a Property or
     * Passenger suffix end up in usaWithCargoTypeLimits and the other 34 in usaIntraStateLimits,
     * so every constant appears in exactly one of the two arrays.
     */
    private static final RDriveLimits US60hr7daysProperty;
    private static final RDriveLimits US60hr7daysPassenger;
    private static final RDriveLimits US70hr8daysProperty;
    private static final RDriveLimits US70hr8daysPassenger;
    private static final RDriveLimits Alaska70hr7daysProperty;
    private static final RDriveLimits Alaska70hr7daysPassenger;
    private static final RDriveLimits Alaska80hr8daysPassenger;
    private static final RDriveLimits Alaska80hr8daysProperty;
    private static final RDriveLimits Alabama60hr7days;
    private static final RDriveLimits Alabama70hr8days;
    private static final RDriveLimits California80hr8days;
    private static final RDriveLimits California112hr8days;
    private static final RDriveLimits Florida70hr7days;
    private static final RDriveLimits Florida80hr8days;
    private static final RDriveLimits Illinois60hr7days;
    private static final RDriveLimits Illinois70hr8days;
    private static final RDriveLimits Maryland70hr7days;
    private static final RDriveLimits Maryland80hr8days;
    private static final RDriveLimits Massachusetts60hr7days;
    private static final RDriveLimits Massachusetts70hr8days;
    private static final RDriveLimits Michigan60hr7days;
    private static final RDriveLimits Michigan70hr8days;
    private static final RDriveLimits Minnesota60hr7daysProperty;
    private static final RDriveLimits Minnesota60hr7daysPassenger;
    private static final RDriveLimits Minnesota70hr8daysProperty;
    private static final RDriveLimits Minnesota70hr8daysPassenger;
    private static final RDriveLimits NewHampshire60hr7days;
    private static final RDriveLimits NewHampshire70hr8days;
    private static final RDriveLimits NewYork60hr7days;
    private static final RDriveLimits NewYork70hr8days;
    private static final RDriveLimits NorthCarolina70hr7days;
    private static final RDriveLimits NorthCarolina80hr8days;
    private static final RDriveLimits NorthDakota70hr7days;
    private static final RDriveLimits Pennsylvania60hr7days;
    private static final RDriveLimits Pennsylvania70hr8days;
    private static final RDriveLimits SouthCarolina70hr7days;
    private static final RDriveLimits SouthCarolina80hr8days;
    private static final RDriveLimits Tennessee60hr7days;
    private static final RDriveLimits Tennessee70hr8days;
    private static final RDriveLimits Texas70hr7days;
    private static final RDriveLimits Vermont60hr7days;
    private static final RDriveLimits Vermont70hr8days;
    private static final RDriveLimits Virginia70hr7days;
    private static final RDriveLimits Virginia80hr8days;
    private static final RDriveLimits Wisconsin70hr7days;
    private static final RDriveLimits Wisconsin80hr8days;

    /**
     * Filled near the end of the static block in the order US 60, US 70, Alaska 70, Alaska 80,
     * Minnesota 60, Minnesota 70; within each pair the US and Alaska entries list passenger first
     * while Minnesota lists property first, so code that reads by index sees both orders.
     */
    public static final RDriveLimits[] usaWithCargoTypeLimits;
    /**
     * Filled last, listing the state cycles alphabetically by state with the smaller duty limit
     * first in each pair; North Dakota and Texas give one cycle each, so the count is 16 pairs
     * plus 2 singles, 34 entries.
     */
    public static final RDriveLimits[] usaIntraStateLimits;

    static {
        // The instance is created before any limit; the constructor does nothing, so this step
        // does not depend on any constant being built yet.
        RDriveLimitsUsa instance = new RDriveLimitsUsa();
        INSTANCE = instance;
        // Each entry gets its own new Builder, so a setter skipped for one entry cannot pick up a
        // value set for the entry before it; California80hr8days, for instance, never calls
        // until30MinBreakLimit, and a shared builder could hand it an earlier entry's value.
        RDriveLimits.Builder builder = new RDriveLimits.Builder();
        // US 60-hour property entry: 60 duty hours across a 7-day cycle, 34 hours to reset the
        // cycle, drive 11 within an elapsed limit of 14, shift reset 10, break limit 8, and
        // sleeper short and long hours 2 and 7.
        builder.cycle(Cycle.US60hr7days);
        builder.cargo(Cargo.PROPERTY);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        builder.until30MinBreakLimit(8);
        builder.sleeperPeriodShortHours(2);
        builder.sleeperPeriodLongHours(7);
        US60hr7daysProperty = builder.build();
        // The passenger variant differs from property on six values: cycle reset 24 instead of 34,
        // drive 10 instead of 11, elapsed 15 instead of 14, shift reset 8 instead of 10, sleeper
        // long hours 2 instead of 7, and break limit 10 instead of 8.
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.US60hr7days);
        builder.cargo(Cargo.PASSENGER);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(24);
        builder.shiftDriveLimit(10);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        builder.sleeperPeriodLongHours(2);
        builder.sleeperPeriodShortHours(2);
        builder.until30MinBreakLimit(10);
        US60hr7daysPassenger = builder.build();
        // The US 70-hour entries repeat the 60-hour ones except for cycle days 8 and duty limit
        // 70, so changing a shared value such as the break limit means editing both the 60- and
        // 70-hour blocks.
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.US70hr8days);
        builder.cargo(Cargo.PROPERTY);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        builder.until30MinBreakLimit(8);
        builder.sleeperPeriodShortHours(2);
        builder.sleeperPeriodLongHours(7);
        US70hr8daysProperty = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.US70hr8days);
        builder.cargo(Cargo.PASSENGER);
        builder.cycleDutyLimit(70);
        builder.cycleDays(8);
        builder.cycleResetLimit(24);
        builder.shiftDriveLimit(10);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        builder.sleeperPeriodLongHours(2);
        builder.sleeperPeriodShortHours(2);
        builder.until30MinBreakLimit(10);
        US70hr8daysPassenger = builder.build();
        // Alaska entries raise drive to 15 and elapsed to 20 and never call until30MinBreakLimit,
        // so unlike the US-wide entries they keep the builder's value for an unset break limit.
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Alaska70hr7days);
        builder.cargo(Cargo.PROPERTY);
        builder.cycleDays(7);
        builder.cycleResetLimit(34);
        builder.cycleDutyLimit(70);
        builder.shiftDriveLimit(15);
        builder.shiftElapsedLimit(20);
        builder.shiftResetLimit(10);
        builder.sleeperPeriodShortHours(2);
        builder.sleeperPeriodLongHours(7);
        Alaska70hr7daysProperty = builder.build();
        // Alaska passenger keeps the 34-hour cycle reset of the property entry, unlike US
        // passenger at 24, but uses shift reset 8 and sleeper long hours 6 instead of 10 and 7.
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Alaska70hr7days);
        builder.cargo(Cargo.PASSENGER);
        builder.cycleDays(7);
        builder.cycleResetLimit(34);
        builder.cycleDutyLimit(70);
        builder.shiftDriveLimit(15);
        builder.shiftElapsedLimit(20);
        builder.shiftResetLimit(8);
        builder.sleeperPeriodLongHours(6);
        builder.sleeperPeriodShortHours(2);
        Alaska70hr7daysPassenger = builder.build();
        builder = new RDriveLimits.Builder();
        // The Alaska 80-hour entries match their 70-hour counterparts except for cycle days 8 and
        // duty limit 80.
        builder.cycle(Cycle.Alaska80hr8days);
        builder.cargo(Cargo.PASSENGER);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(15);
        builder.shiftElapsedLimit(20);
        builder.shiftResetLimit(8);
        builder.sleeperPeriodLongHours(6);
        builder.sleeperPeriodShortHours(2);
        Alaska80hr8daysPassenger = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Alaska80hr8days);
        builder.cargo(Cargo.PROPERTY);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(15);
        builder.shiftElapsedLimit(20);
        // As on the 70-hour cycle, Alaska property has a shift reset of 10 and passenger of 8.
        builder.shiftResetLimit(10);
        builder.sleeperPeriodShortHours(2);
        builder.sleeperPeriodLongHours(7);
        Alaska80hr8daysProperty = builder.build();
        // From here on only the four Minnesota entries call cargo(), and they are the only state
        // entries placed in usaWithCargoTypeLimits.
        builder = new RDriveLimits.Builder();
        // Alabama uses the US passenger shift values, drive 10, elapsed 15 and shift reset 8, with
        // a 34-hour cycle reset, sleeper long and short hours both 2, and no break limit.
        builder.cycle(Cycle.Alabama60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(10);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        builder.sleeperPeriodLongHours(2);
        builder.sleeperPeriodShortHours(2);
        // Only the two Alabama entries and Texas set sleeperPeriodShortHoursType, all three to
        // ContinuousSleeper; every other entry, including the US and Alaska ones that set sleeper
        // hours, leaves this type unset.
        builder.sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper);
        Alabama60hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Alabama70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(10);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        builder.sleeperPeriodLongHours(2);
        builder.sleeperPeriodShortHours(2);
        builder.sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper);
        Alabama70hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        // California, Florida, Maryland, North Carolina, North Dakota, South Carolina, Virginia
        // and Wisconsin use drive 12 and elapsed 16 and set no break or sleeper values; shift
        // reset is 10 for California 80, Florida, North Dakota and Wisconsin, and 8 for the rest.
        builder.cycle(Cycle.California80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(10);
        California80hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        // California 112 has the highest duty limit in the table, 112 hours over 8 days; it shares
        // drive and elapsed values with California 80, but its shift reset is 8 rather than 10.
        builder.cycle(Cycle.California112hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(112);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        California112hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Florida70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(10);
        Florida70hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Florida80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(10);
        Florida80hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        // Illinois, Massachusetts, New Hampshire, New York, Pennsylvania, Tennessee and Vermont
        // reuse the US property shift values 11, 14 and 10 with a 34-hour cycle reset, but set
        // neither break limit nor sleeper hours.
        builder.cycle(Cycle.Illinois60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Illinois60hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Illinois70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Illinois70hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Maryland70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        Maryland70hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Maryland80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        Maryland80hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Massachusetts60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Massachusetts60hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Massachusetts70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Massachusetts70hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Michigan60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        // Among the entries in usaIntraStateLimits, only the two Michigan ones set
        // until30MinBreakLimit, using 8 as the US property entries do.
        builder.until30MinBreakLimit(8);
        Michigan60hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Michigan70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        builder.until30MinBreakLimit(8);
        Michigan70hr8days = builder.build();
        // Minnesota property matches the US property values for drive, elapsed, shift reset and
        // break limit, but, like every Minnesota entry, sets no sleeper hours.
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Minnesota60hr7days);
        builder.cargo(Cargo.PROPERTY);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        builder.until30MinBreakLimit(8);
        Minnesota60hr7daysProperty = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Minnesota60hr7days);
        builder.cargo(Cargo.PASSENGER);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        // The Minnesota passenger entries pass 0 as the cycle reset, where every other entry
        // passes 34 or 24; their drive 10, elapsed 15 and shift reset 8 match US passenger, but
        // they set no break limit.
        builder.cycleResetLimit(0);
        builder.shiftDriveLimit(10);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        Minnesota60hr7daysPassenger = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Minnesota70hr8days);
        builder.cargo(Cargo.PROPERTY);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        builder.until30MinBreakLimit(8);
        Minnesota70hr8daysProperty = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Minnesota70hr8days);
        builder.cargo(Cargo.PASSENGER);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(0);
        builder.shiftDriveLimit(10);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        Minnesota70hr8daysPassenger = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.NewHampshire60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        NewHampshire60hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.NewHampshire70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        NewHampshire70hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.NewYork60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        NewYork60hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.NewYork70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        NewYork70hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.NorthCarolina70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        NorthCarolina70hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.NorthCarolina80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        NorthCarolina80hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.NorthDakota70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(10);
        NorthDakota70hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Pennsylvania60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Pennsylvania60hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Pennsylvania70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Pennsylvania70hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.SouthCarolina70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        SouthCarolina70hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.SouthCarolina80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        SouthCarolina80hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Tennessee60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Tennessee60hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Tennessee70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Tennessee70hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        // Texas has a single cycle, 70 hours over 7 days, and mixes values: drive 12 like the
        // 16-hour states, but elapsed 15 and shift reset 8 as in Alabama, plus Alabama's sleeper
        // hours of 2 and 2 and its ContinuousSleeper type.
        builder.cycle(Cycle.Texas70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        builder.sleeperPeriodLongHours(2);
        builder.sleeperPeriodShortHours(2);
        builder.sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper);
        Texas70hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Vermont60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Vermont60hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Vermont70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Vermont70hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Virginia70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        Virginia70hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Virginia80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        Virginia80hr8days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Wisconsin70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(10);
        Wisconsin70hr7days = builder.build();
        builder = new RDriveLimits.Builder();
        builder.cycle(Cycle.Wisconsin80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(10);
        Wisconsin80hr8days = builder.build();
        // Placed after every build() because the constants are blank static finals: Java rejects
        // reading one by simple name before it is definitely assigned, so moving this line earlier
        // would not compile.
        RDriveLimits[] limits = new RDriveLimits[]{US60hr7daysPassenger, US60hr7daysProperty, US70hr8daysPassenger, US70hr8daysProperty, Alaska70hr7daysPassenger, Alaska70hr7daysProperty, Alaska80hr8daysPassenger, Alaska80hr8daysProperty, Minnesota60hr7daysProperty, Minnesota60hr7daysPassenger, Minnesota70hr8daysProperty, Minnesota70hr8daysPassenger};
        usaWithCargoTypeLimits = limits;
        // The array literal stores references, so each element here and the matching private
        // constant point to the same RDriveLimits object.
        limits = new RDriveLimits[]{Alabama60hr7days, Alabama70hr8days, California80hr8days, California112hr8days, Florida70hr7days, Florida80hr8days, Illinois60hr7days, Illinois70hr8days, Maryland70hr7days, Maryland80hr8days, Massachusetts60hr7days, Massachusetts70hr8days, Michigan60hr7days, Michigan70hr8days, NewHampshire60hr7days, NewHampshire70hr8days, NewYork60hr7days, NewYork70hr8days, NorthCarolina70hr7days, NorthCarolina80hr8days, NorthDakota70hr7days, Pennsylvania60hr7days, Pennsylvania70hr8days, SouthCarolina70hr7days, SouthCarolina80hr8days, Tennessee60hr7days, Tennessee70hr8days, Texas70hr7days, Vermont60hr7days, Vermont70hr8days, Virginia70hr7days, Virginia80hr8days, Wisconsin70hr7days, Wisconsin80hr8days};
        usaIntraStateLimits = limits;
    }

    /**
     * Private, so no code outside this class can create a second instance; the static block's
     * INSTANCE is the only one.
     */
    private RDriveLimitsUsa() {}
}
