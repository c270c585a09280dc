package com.solnonia.vtlib.form.view

/** The answer of a DVIR point; NEUTRAL until the inspector marks it. */
enum class TriStateValue {
    NEUTRAL, PASSED, DEFECTIVE, NA;

    /** The stored text, which [fromString] reads back. */
    val value: String get() = name

    companion object {
        /** The value stored under its name, or null for any other text. */
        fun fromString(value: String): TriStateValue? = values().firstOrNull { it.name.equals(value, true) }
    }
}
