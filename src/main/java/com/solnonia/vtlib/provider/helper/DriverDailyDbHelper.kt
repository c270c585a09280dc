/*
 * Converts driver daily rows to IDriverDaily models and back, creates new dailies from a user
 * session's preferences, and reads each daily's documents. On read, cursorToModel rebuilds linked
 * objects: it looks up assets and users through lazily created AssetDbHelper and UserDbHelper
 * instances and queries the document table, so one daily read runs several extra queries. On
 * write, modelToValues stores those links as id lists and unlisted trailers as JSON text. Enums,
 * the time zone, the log date and the start time are stored as text and parsed back, so renaming a
 * constant or changing a text format stops existing rows from being read.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.CanOffDutyDeferDay
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.VtFileUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * The drivers' dailies, one per user and log date. Equipment is stored by local asset id and
 * co-drivers by user server id, and both are read back from their own tables; enums go by name.
 */
class DriverDailyDbHelper(private val context: Context) : AbstractDbHelper<IDriverDaily>(
    context,
    VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI,
    VtContract.DbDriverDaily.AVAILABLE_COLUMNS
) {

    /**
     * Both helpers are created on first use and then shared by every read through this instance.
     */
    private val assetDbHelper by lazy { AssetDbHelper(context) }
    private val userDbHelper by lazy { UserDbHelper(context) }

    override fun cursorToModel(cursor: Cursor): IDriverDaily = DriverDaily().apply {
        setupModel(cursor, this)
        // This runs after setupModel, which is the only step here that can have set id. Moving it
        // earlier would query the documents with the model's default id.
        logDocuments = getLogDocuments(id)
        androidOsVersion = cursor.getStringOrNull("androidOsVersion")
        androidSoftwareVersion = cursor.getStringOrNull("androidSoftwareVersion")
        // Like cargo, the cycles, homeTerminalTimeZone, logDate, operatingZone and startTimeOfDay,
        // this column is read with getColumnIndexOrThrow and no fallback. A missing column throws,
        // and a NULL or unknown name makes the parse throw.
        canOffDutyDeferDay = CanOffDutyDeferDay.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("canOffDutyDeferDay")))
        canTotalPCDist = cursor.getDoubleOrNull("canTotalPCDist") ?: 0.0
        canPCLimitReachedTs = cursor.getDateTimeOrNull("canPCLimitReachedTs")
        cargo = Cargo.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("cargo")))
        carrier = cursor.getStringOrNull("carrier") ?: ""
        carrierDotNumber = cursor.getStringOrNull("carrierDotNumber") ?: ""
        certified = cursor.getBoolean("certified", false)
        certifyTimestamp = cursor.getDateTimeOrNull("certifyTimestamp")
        // Co-drivers are stored as user server ids (see modelToValues), so they are resolved with
        // getByServerId and not by local id.
        coDrivers = users(cursor.getList("coDrivers"))
        coDriverHistory = users(cursor.getList("coDriverHistory"))
        cycleCan = Cycle.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("cycleCan")))
        cycleMex = Cycle.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("cycleMex")))
        cycleUsa = Cycle.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("cycleUsa")))
        driverFullName = cursor.getStringOrNull("driverFullName") ?: ""
        // Each list element is turned into text and parsed as an RHosException name. Collecting
        // into a HashSet merges duplicate names into a single entry.
        exceptions = cursor.getList("exceptions").mapTo(HashSet()) { RHosException.valueOf(it.toString()) }
        exceptionRemarks = cursor.getStringOrNull("exceptionRemarks")
        homeTerminalAddress = cursor.getStringOrNull("homeTerminalAddress") ?: ""
        homeTerminalTimeZone = TimeZone.of(cursor.getString(cursor.getColumnIndexOrThrow("homeTerminalTimeZone")))
        iosOsVersion = cursor.getStringOrNull("iosOsVersion")
        iosSoftwareVersion = cursor.getStringOrNull("iosSoftwareVersion")
        // This parses the text that LocalDate.toString() wrote in modelToValues; the two formats
        // must stay the same.
        logDate = LocalDate(cursor.getString(cursor.getColumnIndexOrThrow("logDate")))
        mainOfficeAddress = cursor.getStringOrNull("mainOfficeAddress") ?: ""
        manualLog = cursor.getBoolean("manualLog", false)
        operatingZone = OperatingZone.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("operatingZone")))
        pdfToken = cursor.getStringOrNull("pdfToken")
        shippingDocsManifest = cursor.getStringOrNull("shippingDocsManifest") ?: ""
        shippingDocsShipperCommodity = cursor.getStringOrNull("shippingDocsShipperCommodity") ?: ""
        startTimeOfDay = LocalTime.parse(cursor.getString(cursor.getColumnIndexOrThrow("startTimeOfDay")))
        trailersAttached = assets(cursor.getList("trailersAttached"))
        trailerHistory = assets(cursor.getList("trailerHistory"))
        unlistedTrailersAttached = unlistedTrailers(cursor.getStringOrNull("unlistedTrailersAttached"))
        unlistedTrailerHistory = unlistedTrailers(cursor.getStringOrNull("unlistedTrailerHistory"))
        vehicleHistory = assets(cursor.getList("vehicleHistory"))
        // vehicleSelected holds the vehicle's local asset id, the same kind of id used for the
        // trailer and vehicle history lists.
        vehicle = cursor.getLongOrNull("vehicleSelected")?.let { assetDbHelper.get(it) }
        useGpsOdometer = cursor.getBoolean("useGpsOdometer", false)
        username = cursor.getStringOrNull("username") ?: ""
        userServerId = cursor.getLongOrNull("userServerId") ?: 0
        totalDrivingHours = cursor.getDurationOrNull("totalDrivingHours")
        totalOffDutyHours = cursor.getDurationOrNull("totalOffDutyHours")
        totalOnDutyNDHours = cursor.getDurationOrNull("totalOnDutyNDHours")
        totalSleeperHours = cursor.getDurationOrNull("totalSleeperHours")
        totalWaitingAtWellSiteHours = cursor.getDurationOrNull("totalWaitingAtWellSiteHours")
    }

    override fun modelToValues(model: IDriverDaily): ContentValues = setupValues(model).apply {
        putNull("androidOsVersion", model.androidOsVersion)
        putNull("androidSoftwareVersion", model.androidSoftwareVersion)
        putNull("canOffDutyDeferDay", model.canOffDutyDeferDay)
        put("canTotalPCDist", model.canTotalPCDist)
        putNull("canPCLimitReachedTs", model.canPCLimitReachedTs)
        putNull("cargo", model.cargo)
        put("carrier", model.carrier)
        put("carrierDotNumber", model.carrierDotNumber)
        putNull("certified", model.certified)
        putNull("certifyTimestamp", model.certifyTimestamp)
        // Users are written by serverId, while assets further down are written by local id. Each
        // must match the lookup that users() and assets() use when reading.
        putList("coDrivers", model.coDrivers.map { it.serverId })
        putList("coDriverHistory", model.coDriverHistory.map { it.serverId })
        putNull("cycleCan", model.cycleCan)
        putNull("cycleMex", model.cycleMex)
        putNull("cycleUsa", model.cycleUsa)
        put("driverFullName", model.driverFullName)
        putList("exceptions", model.exceptions.map { it.name })
        putNull("exceptionRemarks", model.exceptionRemarks)
        put("homeTerminalAddress", model.homeTerminalAddress)
        put("homeTerminalTimeZone", model.homeTerminalTimeZone.id)
        putNull("iosOsVersion", model.iosOsVersion)
        putNull("iosSoftwareVersion", model.iosSoftwareVersion)
        put("logDate", model.logDate.toString())
        put("mainOfficeAddress", model.mainOfficeAddress)
        putNull("manualLog", model.manualLog)
        putNull("operatingZone", model.operatingZone)
        putNull("pdfToken", model.pdfToken)
        put("shippingDocsManifest", model.shippingDocsManifest)
        put("shippingDocsShipperCommodity", model.shippingDocsShipperCommodity)
        put("startTimeOfDay", model.startTimeOfDay.toString())
        putList("trailersAttached", model.trailersAttached.map { it.id })
        putList("trailerHistory", model.trailerHistory.map { it.id })
        // The unlisted trailers are always written as JSON text, "[]" for an empty list, which
        // unlistedTrailers() reads back as an empty list.
        put("unlistedTrailersAttached", unlistedTrailersJson(model.unlistedTrailersAttached))
        put("unlistedTrailerHistory", unlistedTrailersJson(model.unlistedTrailerHistory))
        putList("vehicleHistory", model.vehicleHistory.map { it.id })
        putNull("vehicleSelected", model.vehicle?.id)
        putNull("useGpsOdometer", model.useGpsOdometer)
        put("username", model.username)
        put("userServerId", model.userServerId)
        putNull("totalDrivingHours", model.totalDrivingHours)
        putNull("totalOffDutyHours", model.totalOffDutyHours)
        putNull("totalOnDutyNDHours", model.totalOnDutyNDHours)
        putNull("totalSleeperHours", model.totalSleeperHours)
        putNull("totalWaitingAtWellSiteHours", model.totalWaitingAtWellSiteHours)
    }

    /**
     * Each stored element is cast to Number, so a non-numeric element throws ClassCastException.
     * Ids for which get returns null are dropped, so the list can come back shorter than it was
     * stored.
     */
    private fun assets(ids: List<Any>): List<IAsset> = ids.mapNotNull { assetDbHelper.get((it as Number).toLong()) }

    /**
     * Server ids with no result from getByServerId are dropped in the same way.
     */
    private fun users(serverIds: List<Any>): List<IUser> = serverIds.mapNotNull { userDbHelper.getByServerId((it as Number).toLong()) }

    /**
     * A NULL column gives an empty list. Each object must have both "name" and "licensePlate", or
     * getString throws a JSONException.
     */
    private fun unlistedTrailers(json: String?): List<UnlistedTrailer> = json?.let { text ->
        JSONArray(text).let { a -> List(a.length()) { a.getJSONObject(it).run { UnlistedTrailer(getString("name"), getString("licensePlate")) } } }
    } ?: emptyList()

    private fun unlistedTrailersJson(trailers: List<UnlistedTrailer>): String =
        JSONArray(trailers.map { JSONObject().put("name", it.name).put("licensePlate", it.licensePlate) }).toString()

    /**
     * Rows marked DELETING are left out. No sort order is passed, so the order is whatever the
     * provider returns by default.
     */
    fun getAllForUser(userServerId: Long): List<IDriverDaily> = getListCloseCursor(
        contentResolver.query(uri, null, "userServerId = ? AND restState != ?",
            arrayOf(userServerId.toString(), RestState.DELETING.name), null)
    )

    /**
     * Stores a new daily of the driver for [date], set up from the driver's current preferences,
     * and marks it for upload.
     */
    fun createDaily(userSession: IUserSession, date: LocalDate): IDriverDaily {
        // The daily is built from the session's preferences. Fields not set here, such as vehicle,
        // trailers, co-drivers and certification, keep DriverDaily's defaults.
        val prefs = userSession.userPrefs
        val daily = DriverDaily().apply {
            logDate = date
            userServerId = prefs.userServerId
            username = userSession.username
            // If no local user row has this server id, the name is stored as an empty string.
            driverFullName = userDbHelper.getByServerId(prefs.userServerId)?.fullName ?: ""
            cargo = prefs.cargo
            cycleCan = prefs.cycleCan
            cycleMex = prefs.cycleMex
            cycleUsa = prefs.cycleUsa
            exceptions = prefs.hosExceptions
            homeTerminalAddress = prefs.homeTerminalFullAddress
            homeTerminalTimeZone = prefs.homeTerminalTimeZone
            operatingZone = prefs.operatingZone
            // Null preference texts become "" because the daily's shipping document fields are
            // written as non-null values.
            shippingDocsManifest = prefs.shipmentDocsManifest ?: ""
            shippingDocsShipperCommodity = prefs.shippingDocsShipperCommodity ?: ""
            startTimeOfDay = prefs.startTimeOfDay
            lastChangedDate = DateTime.now()
            restState = RestState.DIRTY
        }
        // The same object that was passed to insert is returned. Any id it has afterwards depends
        // on insert.
        insert(daily)
        return daily
    }

    /** Removes the daily's log PDFs, which no longer match an uncertified daily. */
    fun deleteAssociatedPdfFiles(daily: IDriverDaily) {
        // Every file returned for the daily, in every language, is deleted. The Boolean result of
        // each delete is ignored, so a file that cannot be deleted stays without any error being
        // raised.
        VtFileUtils.getCertifiedLogFilesAllLang(context, daily).forEach { it.delete() }
    }

    /** The documents stored for the daily (its generated log PDF among them), oldest first; rows being deleted are left out. */
    fun getLogDocuments(driverDailyId: Long): MutableList<DriverDailyDocument> {
        val documents = mutableListOf<DriverDailyDocument>()
        // This queries the document table directly rather than through another helper. A null
        // cursor leaves the list empty, and use closes the cursor once all rows are read.
        contentResolver.query(VtContract.DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI, null,
            "driverDailyId = ? AND restState != ?", arrayOf(driverDailyId.toString(), RestState.DELETING.name), "dateTime ASC")
            ?.use { c -> while (c.moveToNext()) documents.add(documentOf(c)) }
        return documents
    }

    private fun documentOf(c: Cursor): DriverDailyDocument = DriverDailyDocument().apply {
        // A new Converters is created for each document row. When documentType does not convert,
        // the model's default type is kept, while fuelType and state can end up null.
        val converters = Converters()
        setupModel(c, this)
        // A NULL dateTime becomes DateTime(0) rather than null.
        dateTime = c.getDateTimeOrNull("dateTime") ?: DateTime(0)
        driverDailyId = c.getLongOrNull("driverDailyId") ?: 0
        converters.documentTypeFromString(c.getStringOrNull("documentType"))?.let { documentType = it }
        note = c.getStringOrNull("note") ?: ""
        referenceNumber = c.getStringOrNull("referenceNumber")
        userServerId = c.getLongOrNull("userServerId") ?: 0
        address = c.getStringOrNull("address")
        city = c.getStringOrNull("city")
        cost = c.getDoubleOrNull("cost")
        country = c.getStringOrNull("country")
        fuelType = converters.fuelTypeFromString(c.getStringOrNull("fuelType"))
        liters = c.getDoubleOrNull("liters")
        odometerKm = c.getDoubleOrNull("odometerKm")
        state = converters.stateFromString(c.getStringOrNull("state"))
        vehicleAssetId = c.getLongOrNull("vehicleAssetId")
    }
}
