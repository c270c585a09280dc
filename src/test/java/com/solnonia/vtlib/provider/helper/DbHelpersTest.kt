/*
 * Covers DB helper behaviour beyond single rows. The tests write a job site and its field rows in
 * one batch, track local changes to user preferences, send a connection span again after it
 * closes, and store a driver calc's violations and match calcs back to server data. In setUp each
 * test registers the provider under the contract's authority. Each test then works through a
 * helper's own methods, or through a batch of the helper's operations applied with the
 * ContentResolver.
 */
package com.solnonia.vtlib.provider.helper

import android.app.Application
import android.content.ContentUris
import android.content.Context
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RDriverViolation
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.VtProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/** J2: helper branches beyond plain rows — dependent rows by back reference, change tracking, JSON columns. */
// A plain Application: these tests exercise the data layer alone, without the app's start-up graph.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class DbHelpersTest {

    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // Helper writes and batches go through the resolver to this authority, so the provider is
        // created before any helper is used.
        Robolectric.buildContentProvider(VtProvider::class.java).create(VtContract.CONTENT_AUTHORITY)
    }

    @Test
    fun jobSiteFieldsFollowTheSiteInOneBatch() {
        val helper = JobSiteDbHelper(context)
        // contact has a null value, so it produces no field row, as the operation count of 2
        // confirms.
        val site = JobSite().apply { name = "Quarry 7"; fields = mapOf("gate" to "North", "contact" to null) }
        val ops = mutableListOf<ContentProviderOperationWithModel>()
        helper.addInsertOperations(ops, site)
        assertEquals(2, ops.size) // the site and its one field with a value (value is NOT NULL in JobSiteField)
        // The field rows get the site's new _id from the batch result at index 0.
        val results = context.contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, ops.toOperationArrayList())
        // The site row was the first operation, so results[0] holds its URI; get below loads the
        // site and its fields by this id.
        site.id = ContentUris.parseId(results[0].uri!!)

        val read = helper.get(site.id)!!
        assertEquals("Quarry 7", read.name)
        // The null-valued contact was never stored, so it is missing from the map rather than
        // mapped to null.
        assertEquals(mapOf("gate" to "North"), read.fields) // a NULL value is left out

        read.fields = mapOf("gate" to "South", "dock" to "2")
        val update = mutableListOf<ContentProviderOperationWithModel>()
        // The new map changes gate and adds dock; after the batch is applied, the stored fields
        // equal this map exactly.
        helper.addUpdateOperations(update, read, rollback = true)
        context.contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, update.toOperationArrayList())
        assertEquals(mapOf("gate" to "South", "dock" to "2"), helper.get(site.id)!!.fields)
    }

    @Test
    fun userPreferenceChangesAreTracked() {
        val prefs = UserPreferenceDbHelper(context)
        // User 7 has no row yet, so the value is null.
        assertNull(prefs.getPreferenceValue(7, "pin"))
        prefs.setPreferenceValue(7, "String", "pin", "1234")
        // User 8's preference with the same name is a separate row and leaves user 7's value
        // unchanged.
        prefs.setPreferenceValue(8, "String", "pin", "9999")
        assertEquals("1234", prefs.getPreferenceValue(7, "pin"))

        // Accepted by the server, then changed again on the device: DIRTY once more, same row.
        val stored = prefs.getPreference(7, "pin")!!
        // Setting restState to NONE marks the row as accepted by the server, as a sync would.
        stored.restState = RestState.NONE
        prefs.update(stored)
        // Setting the same value again changes nothing, so restState stays NONE.
        prefs.setPreferenceValue(7, "String", "pin", "1234") // unchanged: nothing written
        assertEquals(RestState.NONE, prefs.getPreference(7, "pin")!!.restState)
        prefs.setPreferenceValue(7, "String", "pin", "4321")
        val changed = prefs.getPreference(7, "pin")!!
        // The new value updates the existing row instead of inserting a second one, and marks it
        // DIRTY for upload.
        assertEquals(stored.id, changed.id)
        assertEquals(RestState.DIRTY, changed.restState)
        // User 7 still has a single preference, and it holds the newest value.
        assertEquals(listOf("4321"), prefs.getAllForUser(7).map { (it as UserPreference).stringVal })
    }

    @Test
    fun aConnectionSpanClosedAfterItsUploadIsSentAgain() {
        val spans = DeviceManagerConnectionStatusDbHelper(context)
        // Opens a CONNECTED span for 7 on vehicle 3.
        spans.insertCurrentConnectionStatus(ConnectionStatus.CONNECTED, 7, 3)
        // Server id 900 and restState NONE mark the open span as already uploaded.
        spans.update(spans.getLastForVehicle(3)!!.apply { serverId = 900; restState = RestState.NONE }) // uploaded
        // The new status closes the open span by setting its end timestamp; because the span has a
        // server id, it becomes a pending update again.
        spans.insertCurrentConnectionStatus(ConnectionStatus.DISCONNECTED, 7, 3)
        // single fails unless exactly one span is pending, and that span is the one that was
        // closed.
        val closed = spans.getPendingUpdates(7).single()
        assertEquals(900L, closed.serverId)
        assertNotNull(closed.endTimestamp)
    }

    @Test
    fun driverCalcViolationsRoundTrip() {
        val calcs = DriverCalcDbHelper(context)
        // A calc belongs to a stored event (foreign key): make events with ids 1 and 2.
        val histories = DriverHistoryDbHelper(context)
        // These two events have eventTime 0 and 1000 ms; the calcs below name them as history ids
        // 1 and 2.
        repeat(2) { histories.insert(DriverHistory.Builder().eventType(EventType.onDuty).eventTime(DateTime(it * 1000L)).build()) }
        val violation = RDriverViolation(DrivingRuleType.SHIFT_DRIVE_HOURS, Duration(11 * 3_600_000L), DateTime(1_700_000_000_000L))
        // breakResetTs is 1000 and cycleResetTs is null, as the reads below check; serverId 500
        // lets the server lookup match this calc.
        val calc = DriverCalc(DateTime(1000), null, DateTime(3000), 7, listOf(violation), 1).apply { serverId = 500 }
        calcs.insert(calc)
        val other = DriverCalc(null, null, null, 7, emptyList(), 2).also { calcs.insert(it) }

        val read = calcs.getByHistory(1)!!
        assertEquals(DateTime(1000), read.breakResetTs)
        assertNull(read.cycleResetTs)
        // The violation list survives the round trip with its rule type, its 11-hour limit and its
        // timestamp.
        val v = read.violations.single()
        assertEquals(DrivingRuleType.SHIFT_DRIVE_HOURS, v.drivingRuleType)
        assertEquals(violation.limit, v.limit)
        assertEquals(violation.timestamp, v.timestamp)

        // Matched by server id or by history id, each row once.
        val fromServer = listOf(
            DriverCalc(null, null, null, 7, emptyList(), 1).apply { serverId = 500 },
            DriverCalc(null, null, null, 7, emptyList(), 2)
        )
        // The first entry matches calc by server id 500, and the second matches other by history
        // id 2.
        assertEquals(setOf(calc.id, other.id), calcs.getByServerIdsOrHistoryIds(fromServer).map { it.id }.toSet())
        // A size of 2 shows there are no duplicates, even though the first entry also names calc's
        // history id 1.
        assertEquals(2, calcs.getByServerIdsOrHistoryIds(fromServer).size)
    }
}
