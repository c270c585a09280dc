/*
 * Translates seven DriverDaily properties between the model and a JSON key map, using the keys
 * from getCustomFields. deserializeCustomFields resolves incoming server ids to stored assets and
 * users through the two DB helpers, and matches exception names against RHosException.
 * getMapToSerialize does the reverse, writing each object's serverId and each exception's name.
 * Ids or names with no local match are dropped on the way in, so a round trip keeps only known
 * entries.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IUser
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper

/**
 * A daily log: its equipment and co-drivers travel as server ids (the stored assets and users
 * are looked up on arrival), its exceptions by name.
 */
class DriverDailyTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val userDbHelper: UserDbHelper,
) : CustomizedTypeAdapterFactory<DriverDaily>(DriverDaily::class.java) {

    /**
     * The same seven keys are read by deserializeCustomFields and written by getMapToSerialize.
     */
    override fun getCustomFields() =
        listOf("vehicle", "vehicleHistory", "trailerHistory", "trailersAttached", "coDriverHistory", "coDrivers", "exceptions")

    override fun deserializeCustomFields(modelObject: DriverDaily, map: Map<String, JsonElement>): DriverDaily {
        // A missing key gives an empty list, so that property is cleared rather than kept.
        fun ids(key: String) = map[key]?.asJsonArray?.map { it.asLong } ?: emptyList()
        // Server ids without a stored asset are dropped: [5, 9] with only 9 stored gives a
        // one-item list.
        fun assets(key: String): List<IAsset> = ids(key).mapNotNull { assetDbHelper.getByServerId(it) }
        fun users(key: String): List<IUser> = ids(key).mapNotNull { userDbHelper.getByServerId(it) }
        // A missing key and an unknown server id both leave the vehicle null.
        modelObject.vehicle = map["vehicle"]?.let { assetDbHelper.getByServerId(it.asLong) }
        modelObject.vehicleHistory = assets("vehicleHistory")
        modelObject.trailerHistory = assets("trailerHistory")
        modelObject.trailersAttached = assets("trailersAttached")
        modelObject.coDriverHistory = users("coDriverHistory")
        modelObject.coDrivers = users("coDrivers")
        // Names must equal an enum constant's name exactly; others are skipped, and a missing key
        // gives an empty set.
        modelObject.exceptions = map["exceptions"]?.asJsonArray
            ?.mapNotNull { name -> RHosException.values().firstOrNull { it.name == name.asString } }?.toHashSet() ?: HashSet()
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DriverDaily, customFields: List<String>): Map<String, JsonElement> {
        fun serverIds(ids: List<Long>) = JsonArray().apply { ids.forEach { add(it) } }
        val map = HashMap<String, JsonElement>()
        // A null vehicle leaves the key out, which reads back as null.
        modelObject.vehicle?.let { map["vehicle"] = JsonPrimitive(it.serverId) }
        map["vehicleHistory"] = serverIds(modelObject.vehicleHistory.map { it.serverId })
        map["trailerHistory"] = serverIds(modelObject.trailerHistory.map { it.serverId })
        map["trailersAttached"] = serverIds(modelObject.trailersAttached.map { it.serverId })
        map["coDriverHistory"] = serverIds(modelObject.coDriverHistory.map { it.serverId })
        map["coDrivers"] = serverIds(modelObject.coDrivers.map { it.serverId })
        map["exceptions"] = JsonArray().apply { modelObject.exceptions.forEach { add(it.name) } }
        return map
    }
}
