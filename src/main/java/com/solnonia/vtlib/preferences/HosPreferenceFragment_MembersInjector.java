/*
 * Hands a preference fragment its event factory by writing the fragment's field directly, through
 * one static method.
 */
package com.solnonia.vtlib.preferences;

import com.solnonia.vtlib.events.EventFactory;

public final class HosPreferenceFragment_MembersInjector {
    public static void injectEventFactory(HosPreferenceFragment instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }
}
