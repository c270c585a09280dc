/*
 * Sets the lock screen activity's event factory field to the given value, replacing any earlier
 * one.
 */
package com.solnonia.drivertraq.lock_screen;

import com.solnonia.vtlib.events.EventFactory;

public final class LockScreenWarningActivity_MembersInjector {
    public static void injectEventFactory(LockScreenWarningActivity instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }
}
