/*
 * Wraps a plain int hour count as an Hours value, and derives its equality, hash code and text
 * from that int.
 */
package com.solnonia.hos_rules.time;

public final class KotlinxHours implements Hours {
    private final int inner;

    public int getHours() {
        return this.inner;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only to another KotlinxHours with the same count, so it never equals an instance
        // of a different Hours implementation.
        return (other instanceof KotlinxHours && this.inner == ((KotlinxHours) other).inner);
    }

    @Override
    public int hashCode() {
        return this.inner;
    }

    public String toString() {
        return String.valueOf(this.inner);
    }

    public KotlinxHours(int inner) {
        this.inner = inner;
    }
}
