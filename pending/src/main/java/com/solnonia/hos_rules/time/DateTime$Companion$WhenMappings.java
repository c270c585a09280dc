package com.solnonia.hos_rules.time;

/**
 * Tables indexed by Implementation ordinal that give each constant's 1-based case number. Their
 * length follows values(), so a newly added constant maps to 0 and matches no case.
 */
public final class DateTime$Companion$WhenMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[Implementation.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[Implementation.JodaTime.ordinal()] = 1;
        $EnumSwitchMapping$0[Implementation.Kotlinx.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[Implementation.values().length];
        $EnumSwitchMapping$1[Implementation.JodaTime.ordinal()] = 1;
        $EnumSwitchMapping$1[Implementation.Kotlinx.ordinal()] = 2;
    }
}
