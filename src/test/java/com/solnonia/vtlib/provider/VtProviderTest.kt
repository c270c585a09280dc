package com.solnonia.vtlib.provider

import android.app.Application
import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.net.Uri
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.room.AppDatabase
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/**
 * J2: VtProvider over the Room database, driven through the DB helpers as the app does.
 */
// A plain Application: these tests exercise the data layer alone, without the app's start-up graph.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class VtProviderTest {

    private lateinit var context: Context
    private lateinit var histories: DriverHistoryDbHelper

    /**
     * Server user id shared by every event dutyEvent builds; lookups for driver + 1 must find none
     * of them.
     */
    private val driver = 4711L
    /**
     * Base time for events; dutyEvent adds whole minutes to it, so ordering by eventTime follows
     * the minutes argument.
     */
    private val t0 = DateTime(1_700_000_000_000L)

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // Registers the provider with Robolectric so that resolver calls to this authority,
        // including those the helper makes, have a provider to reach.
        Robolectric.buildContentProvider(VtProvider::class.java).create(VtContract.CONTENT_AUTHORITY)
        histories = DriverHistoryDbHelper(context)
    }

    /**
     * Builds an active, driver-origin ELD event with each stored field set to a distinct value, so
     * a round trip shows which columns survive; for example, minutes 5 gives eventTime t0 plus
     * 300000 ms. With no vehicle argument, vehicleAssetId stays null and no asset row is needed.
     */
    private fun dutyEvent(type: EventType, minutes: Long, vehicle: Long? = null): DriverHistory =
        DriverHistory.Builder()
            .eventType(type)
            .eventTime(t0.plus(Duration(minutes * 60_000L)))
            .userServerId(driver)
            .username("driver1")
            .recordStatus(RecordStatus.Active)
            .recordOrigin(RecordOrigin.Driver)
            .regulationMode(RegulationMode.ELD)
            .odometerKm(1234.5)
            .odometerSource(OdometerSource.ECU)
            .engineHours(Duration(3_600_000L))
            .location("Springfield, IL")
            .note("pre-trip")
            .coDriverUserIds(listOf(12L, 13L))
            .uuid(UUID.randomUUID())
            .vehicleAssetId(vehicle)
            .restState(RestState.DIRTY)
            .build()

    /** Inserts a row into [table], giving every NOT NULL column without a default a zero value. */
    private fun insertRow(table: String, values: ContentValues): Long {
        // The database is opened directly only to read the schema; the insert itself goes through
        // the provider below.
        val db = AppDatabase.getDatabase(context).openHelper.writableDatabase
        db.query("PRAGMA table_info(`$table`)").use { c ->
            while (c.moveToNext()) {
                val name = c.getString(c.getColumnIndexOrThrow("name"))
                val notNull = c.getInt(c.getColumnIndexOrThrow("notnull")) == 1
                val hasDefault = !c.isNull(c.getColumnIndexOrThrow("dflt_value"))
                // These columns are skipped: the _id rowid, nullable columns, columns with a
                // default, and columns the caller already set. Only the remaining required columns
                // get a filler value.
                if (name == "_id" || !notNull || hasDefault || values.containsKey(name)) continue
                // The filler follows the declared column type: TEXT and REAL get their own zero
                // values, and any other type, such as INTEGER, gets 0L.
                when (c.getString(c.getColumnIndexOrThrow("type"))) {
                    "TEXT" -> values.put(name, "")
                    "REAL" -> values.put(name, 0.0)
                    else -> values.put(name, 0L)
                }
            }
        }
        // The table name is used as the URI path, so the provider must map that path to the table;
        // parseId then takes the new row id from the last segment of the returned URI.
        val uri = context.contentResolver.insert(Uri.parse("content://${VtContract.CONTENT_AUTHORITY}/$table"), values)
        return ContentUris.parseId(uri!!)
    }

    @Test
    fun dutyEventWrittenThroughProviderReadsBack() {
        val event = dutyEvent(EventType.driving, 5)
        val uri = histories.insert(event)
        assertNotNull(uri)
        // insert writes the new row id back into the model, and the reads below use that id.
        assertTrue(event.id > 0)

        val read = histories.get(event.id)!!
        assertEquals(EventType.driving, read.eventType)
        assertEquals(event.eventTime, read.eventTime)
        assertEquals(driver, read.userServerId)
        assertEquals(RecordStatus.Active, read.recordStatus)
        assertEquals(RecordOrigin.Driver, read.recordOrigin)
        assertEquals(OdometerSource.ECU, read.odometerSource)
        assertEquals(1234.5, read.odometerKm, 0.0)
        assertEquals(Duration(3_600_000L), read.engineHours)
        assertEquals("pre-trip", read.note)
        assertEquals(listOf(12L, 13L), read.coDriverUserIds)
        assertEquals(event.uuid, read.uuid)
        // A vehicle id that was never set reads back as null, not 0.
        assertNull(read.vehicleAssetId)
        assertEquals(RestState.DIRTY, read.restState)

        // Never uploaded: a pending create of this driver only.
        assertEquals(listOf(event.id), histories.getPendingCreates(driver).map { it.id })
        // Pending creates are filtered by user, so another user id finds nothing, even though this
        // row has no server id.
        assertTrue(histories.getPendingCreates(driver + 1).isEmpty())
        // getByUuid finds the row only when both the user and the uuid match.
        assertEquals(event.id, histories.getByUuid(driver, event.uuid)!!.id)
    }

    @Test
    fun updateAndDeleteById() {
        val first = dutyEvent(EventType.onDuty, 0).also { histories.insert(it) }
        val second = dutyEvent(EventType.driving, 10).also { histories.insert(it) }

        second.note = "changed"
        // Once it has a serverId, the row counts as a pending update; first, which has none, does
        // not appear in that list.
        second.serverId = 99L
        // update returns the number of rows changed, which is 1 for an existing id.
        assertEquals(1, histories.update(second))
        assertEquals("changed", histories.get(second.id)!!.note)
        assertEquals("pre-trip", histories.get(first.id)!!.note)
        assertEquals(listOf(second.id), histories.getPendingUpdates(driver).map { it.id })
        assertEquals(second.id, histories.getByServerId(99L)!!.id)

        assertEquals(1, histories.delete(first.id))
        assertNull(histories.get(first.id))
        // getAll(user) sorts by the provider's default order (eventTime ASC).
        assertEquals(listOf(second.id), histories.getAll(driver).map { it.id })
        // Deleting an id that no longer exists changes 0 rows instead of throwing.
        assertEquals(0, histories.delete(first.id))
    }

    @Test
    fun batchIsOneTransaction() {
        val ok = dutyEvent(EventType.onDuty, 0)
        val ops = mutableListOf<ContentProviderOperationWithModel>()
        // addInsertOperations appends one model's operations to the list; the two result entries
        // show that each of these events produced one insert.
        histories.addInsertOperations(ops, ok)
        histories.addInsertOperations(ops, dutyEvent(EventType.driving, 10))
        val results = context.contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY,
            ArrayList(ops.map { it.operation }))
        assertEquals(2, results.size)
        assertEquals(2, histories.getAll(driver).size)

        // The second insert breaks the vehicle foreign key: the first one is rolled back with it.
        val failing = arrayListOf(
            ContentProviderOperation.newInsert(histories.uri).withValues(histories.modelToValues(dutyEvent(EventType.offDuty, 20))).build(),
            ContentProviderOperation.newInsert(histories.uri).withValues(histories.modelToValues(dutyEvent(EventType.offDuty, 30, vehicle = 999L))).build()
        )
        // applyBatch runs all the operations in one transaction, so the exception from the second
        // insert also undoes the first.
        try {
            context.contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, failing)
            // This line runs only if applyBatch returns normally; an AssertionError is not a
            // VtSqlException, so the catch below does not hide it.
            throw AssertionError("foreign key violation expected")
        } catch (e: VtSqlException) {
            // expected
        }
        // Only the two events from the successful batch remain; neither offDuty insert was kept.
        assertEquals(2, histories.getAll(driver).size)

        // An expected-count mismatch ends the batch without committing its earlier operations.
        val mismatch = arrayListOf(
            ContentProviderOperation.newInsert(histories.uri).withValues(histories.modelToValues(dutyEvent(EventType.offDuty, 40))).build(),
            ContentProviderOperation.newUpdate(ContentUris.withAppendedId(histories.uri, 12345L))
                .withValue("note", "x").withExpectedCount(1).build()
        )
        // Id 12345 names no row, so the update changes 0 rows and withExpectedCount(1) fails the
        // batch with OperationApplicationException, after the insert has already run inside it.
        try {
            context.contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, mismatch)
            throw AssertionError("expected-count mismatch expected")
        } catch (e: OperationApplicationException) {
            // expected
        }
        // The insert at 40 minutes was rolled back along with the failed update.
        assertEquals(2, histories.getAll(driver).size)
    }

    @Test
    fun idUriReadsOnlyItsRow() {
        // Two assets exist, so a query that ignored the id in the URI would return both rows.
        insertRow("Asset", ContentValues().apply { put("name", "T-100"); put("assetType", "Vehicle") })
        val second = insertRow("Asset", ContentValues().apply { put("name", "T-200"); put("assetType", "Vehicle") })
        // Appending the id to the asset content URI limits the query to that one row; the cursor
        // is drained into a list of _id values.
        val ids = context.contentResolver.query(
            ContentUris.withAppendedId(VtContract.DbAsset.ASSET_CONTENT_URI, second), null, null, null, null
        )!!.use { c -> generateSequence { if (c.moveToNext()) c.getLong(c.getColumnIndexOrThrow("_id")) else null }.toList() }
        assertEquals(listOf(second), ids)
    }

    @Test
    fun vehicleEventsFollowTheAsset() {
        // insertRow returns the new asset's _id, which the events use as their vehicleAssetId so
        // the foreign key holds.
        val truck = insertRow("Asset", ContentValues().apply { put("name", "T-100"); put("assetType", "Vehicle") })
        histories.insert(dutyEvent(EventType.driving, 0, vehicle = truck))
        val powerOff = dutyEvent(EventType.powerOff, 30, vehicle = truck).also { histories.insert(it) }
        histories.insert(dutyEvent(EventType.onDuty, 40, vehicle = truck))

        // powerOff at 30 minutes is still the last power event, even though a later onDuty event
        // exists for the same truck.
        assertEquals(powerOff.id, histories.getLastVehiclePowerEvent(truck)!!.id)
        // The latest duty event for this driver on this truck is onDuty, at 40 minutes.
        assertEquals(EventType.onDuty, histories.getLastHistoryDutyByAssetId(driver, truck)!!.eventType)

        // Deleting the asset cascades to its events (the Room schema's foreign key).
        context.contentResolver.delete(ContentUris.withAppendedId(VtContract.DbAsset.ASSET_CONTENT_URI, truck), null, null)
        // All three events referenced the truck, so none are left for the driver.
        assertTrue(histories.getAll(driver).isEmpty())
    }

    @Test
    fun joinUriRunsTheGivenStatement() {
        // Only a few columns are given here; insertRow fills any other required columns of Dvir
        // and DvirForm.
        val dvir = insertRow("Dvir", ContentValues().apply { put("restState", "NONE"); put("inspectionType", "PreTrip") })
        val formA = insertRow("DvirForm", ContentValues().apply { put("name", "Tractor"); put("restState", "NONE") })
        val formB = insertRow("DvirForm", ContentValues().apply { put("name", "Trailer"); put("restState", "NONE") })
        // This form has no link row, so the join must leave it out.
        insertRow("DvirForm", ContentValues().apply { put("name", "Unrelated"); put("restState", "NONE") })
        insertRow("DvirToDvirForm", ContentValues().apply { put("dvirId", dvir); put("dvirFormId", formA) })
        insertRow("DvirToDvirForm", ContentValues().apply { put("dvirId", dvir); put("dvirFormId", formB) })

        // On the join URI the selection argument holds a whole SQL statement, with the ? bound to
        // the dvir id, instead of a WHERE clause.
        val names = context.contentResolver.query(
            VtContract.DbDvir.DVIR_JOIN_DVIR_FORM_CONTENT_URI, null,
            "SELECT dvirForm.* FROM DvirForm dvirForm INNER JOIN DvirToDvirForm dvirToDvirForm " +
                "ON dvirToDvirForm.dvirFormId = dvirForm._id WHERE dvirToDvirForm.dvirId = ? ORDER BY dvirForm.name",
            arrayOf(dvir.toString()), null
        )!!.use { c -> generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow("name")) else null }.toList() }
        // Only the two linked forms come back, sorted by name.
        assertEquals(listOf("Tractor", "Trailer"), names)
    }
}
