/*
 * Rejects rapid repeat taps: a call within 500 ms of the last accepted call reports a double
 * click.
 */
package com.solnonia.drivertraq.util;

import android.os.SystemClock;

public final class DoubleTapButtonHelper {
    public static final  DoubleTapButtonHelper INSTANCE = new DoubleTapButtonHelper();
    private static long lastClickTime;

    private DoubleTapButtonHelper() {
    }

    public static boolean isDoubleClicked() {
        // Only accepted calls reset the clock, so taps at 0, 300 and 600 ms return false, true,
        // false.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return true;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

}
