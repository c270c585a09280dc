package com.solnonia.vtlib.model

/** Told the key of each user preference that changed. */
interface OnUserPreferenceChangeListener {
    fun onUserPreferenceChanged(key: String)
}
