/*
 * Sets the event factory on a yard moves warning dialog by writing its field directly, so that
 * field must be visible from this package.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;

public final class YardMovesWarningActivityDialog_MembersInjector {
    public static void injectEventFactory(YardMovesWarningActivityDialog instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }
}
