/*
 * Sets the event factory on a time-remaining clocks dialog by writing its field directly, so that
 * field must be visible from this package.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;

public final class TimeRemainingClocksDialog_MembersInjector {
    public static void injectEventFactory(TimeRemainingClocksDialog instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }
}
