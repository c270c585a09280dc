/*
 * Assigns PersonalConveyanceWarningActivityDialog's event factory field, the only dependency set
 * here.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;

public final class PersonalConveyanceWarningActivityDialog_MembersInjector {
    public static void injectEventFactory(PersonalConveyanceWarningActivityDialog instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }
}
