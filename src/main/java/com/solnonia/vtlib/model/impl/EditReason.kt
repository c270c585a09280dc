package com.solnonia.vtlib.model.impl

/**
 * A reason (or annotation) a driver may pick when changing a log event; the carrier's lists can
 * switch single entries off.
 */
class EditReason(val reason: String = "", val isEnabled: Boolean = true)
