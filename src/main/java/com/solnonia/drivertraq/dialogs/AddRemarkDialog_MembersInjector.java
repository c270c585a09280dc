/*
 * Assigns the event factory that addRemark later uses to create remark events.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;

public final class AddRemarkDialog_MembersInjector {
    public static void injectEventFactory(AddRemarkDialog instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }
}
