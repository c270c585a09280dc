/*
 * Static setter that writes the given EventFactory into MalfunctionListDialog's eventFactory field
 * directly.
 */
package com.solnonia.vtlib.compliance_tests;

import com.solnonia.vtlib.events.EventFactory;

public final class MalfunctionListDialog_MembersInjector {
    public static void injectEventFactory(MalfunctionListDialog instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }
}
