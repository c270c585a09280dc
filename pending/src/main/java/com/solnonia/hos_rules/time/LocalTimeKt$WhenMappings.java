package com.solnonia.hos_rules.time;

/**
 * Ordinal-to-case tables for the switches in LocalTimeKt. Each gives JodaTime case 1 and Kotlinx
 * case 2, and an unlisted constant stays 0.
 */
public final class LocalTimeKt$WhenMappings {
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
        $EnumSwitchMapping$2[Implementation.JodaTime.ordinal()] = 1;
        $EnumSwitchMapping$2[Implementation.Kotlinx.ordinal()] = 2;
    }
}
