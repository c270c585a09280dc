/*
 * Converts driver calculations for Gson, changing the driverHistoryId field between a local row id
 * and a server id through DriverHistoryDbHelper. Writing changes that field on the tree of the
 * concrete DriverCalc. Reading rebuilds the calculation, with its violations parsed on their own.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.solnonia.hos.model.IDriverCalc
import com.solnonia.hos_rules.model.RDriverViolation
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import java.lang.reflect.Type

/**
 * A driver calculation refers to its driver history event: locally by the row id, on the server
 * by the event's server id. The violations travel as RDriverViolation objects.
 */
class DriverCalcSerializer(private val driverHistoryDbHelper: DriverHistoryDbHelper) :
    JsonSerializer<IDriverCalc>, JsonDeserializer<IDriverCalc> {

    override fun serialize(src: IDriverCalc, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // Asking for the concrete DriverCalc class lets Gson's adapter for that class produce the
        // plain fields.
        val json = context.serialize(src, DriverCalc::class.java).asJsonObject
        // A local row 42 whose server id is 9001 goes out as 9001; a missing row or a null server
        // id is sent as 0.
        json.add("driverHistoryId", JsonPrimitive(driverHistoryDbHelper.get(src.driverHistoryId)?.serverId ?: 0L))
        return json
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): IDriverCalc {
        // The copy keeps the removals and additions below off the caller's tree.
        val obj = json.asJsonObject.deepCopy()
        // A missing field reads as server id 0.
        val historyServerId = obj.remove("driverHistoryId")?.asLong ?: 0L
        // The violations are taken out so the DriverCalc adapter never sees them; they are parsed
        // below as List<RDriverViolation>.
        val violations = obj.remove("violations")
        // The server id is turned back into the local row id, or 0 when no local row has that
        // server id.
        obj.add("driverHistoryId", JsonPrimitive(driverHistoryDbHelper.getByServerId(historyServerId)?.id ?: 0L))
        val calc: DriverCalc = context.deserialize(obj, DriverCalc::class.java)
        val violationList: List<RDriverViolation> =
            violations?.let { context.deserialize(it, object : TypeToken<List<RDriverViolation>>() {}.type) } ?: emptyList()
        // The constructor takes the parsed violations, while sid, versionNum and lastChangedDate
        // are copied over afterwards.
        return DriverCalc(calc.breakResetTs, calc.cycleResetTs, calc.shiftResetTs, calc.userServerId, violationList, calc.driverHistoryId)
            .also { it.sid = calc.sid; it.versionNum = calc.versionNum; it.lastChangedDate = calc.lastChangedDate }
    }
}
