package com.solnonia.hos_rules.time;

/**
 * Ordinal-to-case tables for the switches in IntervalKt. In the third table Kotlinx is case 1 and
 * JodaTime case 2, the reverse of the first two. Do not assume the numbering matches across
 * tables.
 */
public final class IntervalKt$WhenMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[Implementation.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        $EnumSwitchMapping$0[Implementation.JodaTime.ordinal()] = 1;
        $EnumSwitchMapping$0[Implementation.Kotlinx.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[Implementation.values().length];
        $EnumSwitchMapping$1[Implementation.JodaTime.ordinal()] = 1;
        $EnumSwitchMapping$1[Implementation.Kotlinx.ordinal()] = 2;
        $EnumSwitchMapping$2 = new int[Implementation.values().length];
        $EnumSwitchMapping$2[Implementation.Kotlinx.ordinal()] = 1;
        $EnumSwitchMapping$2[Implementation.JodaTime.ordinal()] = 2;
    }
}
