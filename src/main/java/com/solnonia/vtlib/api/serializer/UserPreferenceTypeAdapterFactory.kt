/*
 * Rewrites stringVal only for the preference whose key equals the vehicle key string resource;
 * every other preference passes through unchanged. For that one preference, a stored asset row id
 * and the asset's server id are swapped through AssetDbHelper in each direction.
 */
package com.solnonia.vtlib.api.serializer

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.R
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * A user preference. The selected vehicle's preference holds the asset's row id locally and the
 * asset's server id on the server.
 */
class UserPreferenceTypeAdapterFactory(
    context: Context,
    private val assetDbHelper: AssetDbHelper,
) : CustomizedTypeAdapterFactory<UserPreference>(UserPreference::class.java) {

    private val vehicleKey = context.getString(R.string.key_prefs_vehicle_asset_id)

    override fun getCustomFields() = listOf("stringVal")

    override fun deserializeCustomFields(modelObject: UserPreference, map: Map<String, JsonElement>): UserPreference {
        // A missing key returns the model untouched.
        val value = map["stringVal"]?.asString ?: return modelObject
        modelObject.stringVal = if (modelObject.key == vehicleKey) {
            // With asset row 7 holding server id 42, the text 42 becomes 7; non-numeric text or an
            // unknown id keeps the server's text.
            value.toLongOrNull()?.let { assetDbHelper.getByServerId(it)?.id?.toString() } ?: value
        } else value
        return modelObject
    }

    override fun getMapToSerialize(modelObject: UserPreference, customFields: List<String>): Map<String, JsonElement> {
        val value = if (modelObject.key == vehicleKey) {
            // The reverse: 7 goes out as 42, and anything unmatched goes out as stored.
            modelObject.stringVal.toLongOrNull()?.let { assetDbHelper.get(it)?.serverId?.toString() } ?: modelObject.stringVal
        } else modelObject.stringVal
        return mapOf("stringVal" to JsonPrimitive(value))
    }
}
