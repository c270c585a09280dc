package com.solnonia.vtlib.util;

/**
 * Looks enum constants up by name without throwing.
 */
public final class EnumUtils {

    private EnumUtils() {
    }

    /**
     * The constant of enumClass whose name is exactly name, or defaultValue when name is null or
     * names no constant.
     */
    public static <T extends Enum<T>> T getEnum(Class<T> enumClass, String name, T defaultValue) {
        if (name == null) {
            return defaultValue;
        }
        try {
            return Enum.valueOf(enumClass, name);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
