package com.solnonia.vtlib.model

/** Told the key of each user preference that changed. */
interface OnUserPreferenceChangeListener {
    fun onUserPreferenceChanged(key: String)

    /** After all preferences were read again (another driver's, or a sync). */
    fun onUserPreferenceReinitialized() {}
}
