/*
 * Keeps one user's preferences as text through the database helper, turning them into booleans,
 * ints and longs on the way in and out. Every typed put passes through put, which writes the value
 * with a type tag and then tells each listener the key. Reads parse the stored text and fall back
 * to the default when there is none or it does not parse.
 */
package com.solnonia.vtlib.preferences

import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One user's preferences in the UserPreference table, by key. Writes tell the registered
 * listeners which key changed.
 */
class UserPreferenceDataStore(
    val userServerId: Long,
    private val userPrefsDbHelper: UserPreferenceDbHelper
) {

    /**
     * Iteration works on a snapshot, so a listener may unregister itself from inside
     * onUserPreferenceChanged.
     */
    private val listeners = CopyOnWriteArrayList<OnUserPreferenceChangeListener>()

    fun registerUserPreferenceChangeListener(listener: OnUserPreferenceChangeListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregisterUserPreferenceChangeListener(listener: OnUserPreferenceChangeListener) {
        listeners.remove(listener)
    }

    /** The preferences were reloaded from the server: every stored key may have changed. */
    fun onUserPreferenceReinitialized() {
        userPrefsDbHelper.getAllForUser(userServerId).forEach { notifyChanged(it.key) }
    }

    private fun notifyChanged(key: String) = listeners.forEach { it.onUserPreferenceChanged(key) }

    private fun get(key: String): String? = userPrefsDbHelper.getPreferenceValue(userServerId, key)

    private fun put(type: String, key: String, value: String?) {
        // A null value is written as an empty string.
        userPrefsDbHelper.setPreferenceValue(userServerId, type, key, value ?: "")
        notifyChanged(key)
    }

    /**
     * toBooleanStrictOrNull accepts only exactly "true" or "false", so a stored "TRUE" or "1"
     * gives defValue.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean = get(key)?.toBooleanStrictOrNull() ?: defValue

    fun putBoolean(key: String, value: Boolean) = put("boolean", key, value.toString())

    fun getInt(key: String, defValue: Int): Int = get(key)?.toIntOrNull() ?: defValue

    fun putInt(key: String, value: Int) = put("int", key, value.toString())

    fun getLong(key: String, defValue: Long): Long = get(key)?.toLongOrNull() ?: defValue

    fun putLong(key: String, value: Long) = put("long", key, value.toString())

    fun getString(key: String, defValue: String?): String? = get(key) ?: defValue

    fun putString(key: String, value: String?) = put("string", key, value)
}
