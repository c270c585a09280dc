/*
 * Wraps a login/logout event type, which is not kept as a property.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hos_rules.model.EventType

class EldLoginLogoutEvent(eventType: EventType.EldLoginLogout)
