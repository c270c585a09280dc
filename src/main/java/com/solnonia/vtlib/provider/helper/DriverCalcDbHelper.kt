/*
 * Converts stored driver calculation rows to IDriverCalc models and back, and finds them by the
 * driver history rows they belong to. The reset timestamps map one to one onto columns, while the
 * violations list is flattened into a JSON text column on write and rebuilt by violations() on
 * read, with limit and timestamp kept as milliseconds. getByServerIdsOrHistoryIds runs two lookups
 * and merges their results, removing rows that both lookups found.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hos.model.IDriverCalc
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.model.RDriverViolation
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.VtContract
import org.json.JSONArray
import org.json.JSONObject

/**
 * The calculation results (resets and violations) stored for duty status events, one per driver
 * history row. Violations are a JSON array of rule, limit and time.
 */
class DriverCalcDbHelper(context: Context) : AbstractDbHelper<IDriverCalc>(
    context,
    VtContract.DbDriverCalc.DRIVER_CALC_CONTENT_URI,
    VtContract.DbDriverCalc.AVAILABLE_COLUMNS
) {

    /**
     * The DriverCalc is built from the columns first, and setupModel then fills in the base fields
     * of the finished object.
     */
    override fun cursorToModel(cursor: Cursor): IDriverCalc = DriverCalc(
        cursor.getDateTimeOrNull("breakResetTimestamp"),
        cursor.getDateTimeOrNull("cycleResetTimestamp"),
        cursor.getDateTimeOrNull("shiftResetTimestamp"),
        cursor.getLongOrNull("userServerId") ?: 0,
        violations(cursor.getStringOrNull("violations")),
        cursor.getLongOrNull("driverHistoryId") ?: 0
    ).also { setupModel(cursor, it) }

    override fun modelToValues(model: IDriverCalc): ContentValues = setupValues(model).apply {
        putNull("breakResetTimestamp", model.breakResetTs)
        putNull("cycleResetTimestamp", model.cycleResetTs)
        putNull("shiftResetTimestamp", model.shiftResetTs)
        put("userServerId", model.userServerId)
        // Each violation becomes an object such as {"drivingRuleType": name, "limit": limitMillis,
        // "timestamp": timeMillis}. An empty list is stored as "[]" rather than NULL.
        put("violations", JSONArray(model.violations.map {
            JSONObject().put("drivingRuleType", it.drivingRuleType.name).put("limit", it.limit.millis)
                .put("timestamp", it.timestamp.millis)
        }).toString())
        put("driverHistoryId", model.driverHistoryId)
    }

    /**
     * A NULL column gives an empty list. Malformed JSON makes JSONArray throw a JSONException, and
     * a rule name that is not a DrivingRuleType constant makes valueOf throw.
     */
    private fun violations(json: String?): List<IRDriverViolation> = json?.let { text ->
        JSONArray(text).let { a ->
            List(a.length()) {
                a.getJSONObject(it).run {
                    RDriverViolation(DrivingRuleType.valueOf(getString("drivingRuleType")), Duration(getLong("limit")), DateTime(getLong("timestamp")))
                }
            }
        }
    } ?: emptyList()

    fun getByHistory(driverHistoryId: Long): IDriverCalc? =
        getOneCloseCursor(contentResolver.query(uri, null, "driverHistoryId = ?", arrayOf(driverHistoryId.toString()), null))

    /**
     * One "?" is added per id. joinToString uses ", " by default, so ids 4, 9 and 12 give
     * "driverHistoryId IN (?, ?, ?)" with the arguments "4", "9" and "12".
     */
    fun getByHistoryIds(driverHistoryIds: Collection<Long>): List<IDriverCalc> = getListCloseCursor(
        contentResolver.query(uri, null, "driverHistoryId IN (${driverHistoryIds.joinToString { "?" }})",
            driverHistoryIds.map { it.toString() }.toTypedArray(), null)
    )

    /** The stored calcs that have the server id, or else the driver history, of one of [serverModels]. */
    fun getByServerIdsOrHistoryIds(serverModels: List<IDriverCalc>): List<IDriverCalc> =
        (getByServerIds(serverModels.map { it.serverId }) + getByHistoryIds(serverModels.map { it.driverHistoryId }))
            .distinctBy { it.id }
}
