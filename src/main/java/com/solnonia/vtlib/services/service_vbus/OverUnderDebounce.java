package com.solnonia.vtlib.services.service_vbus;

/**
 * Debounces a stream of readings against a threshold: a side (over or under the threshold, zero
 * or not zero) is reported only once that many consecutive readings fell on it, so a single
 * stray reading changes nothing.
 */
public class OverUnderDebounce {
    private double threshold;
    private final int debounceCount;
    private int overCount;
    private int underCount;
    private int zeroCount;
    private int notZeroCount;

    public OverUnderDebounce(double threshold, int debounceCount) {
        this.threshold = threshold;
        this.debounceCount = debounceCount;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public void processValue(double value) {
        boolean over = value > threshold;
        overCount = over ? Math.min(overCount + 1, debounceCount) : 0;
        underCount = over ? 0 : Math.min(underCount + 1, debounceCount);
        boolean zero = value == 0.0;
        zeroCount = zero ? Math.min(zeroCount + 1, debounceCount) : 0;
        notZeroCount = zero ? 0 : Math.min(notZeroCount + 1, debounceCount);
    }

    public boolean isOver() {
        return overCount >= debounceCount;
    }

    public boolean isUnder() {
        return underCount >= debounceCount;
    }

    public boolean isZero() {
        return zeroCount >= debounceCount;
    }

    public boolean isNotZero() {
        return notZeroCount >= debounceCount;
    }
}
