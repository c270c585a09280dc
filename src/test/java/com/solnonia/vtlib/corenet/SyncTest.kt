package com.solnonia.vtlib.corenet

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.testutil.SyncManager
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.services.VbusTestTruck
import com.solnonia.vtlib.sync.service.ServerObjectType
import java.time.Instant
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1 sync of a duty event, deletions both ways, a job site's and a work order's custom fields, a malfunction's truck, and the server refusing an outdated change. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private val standIn = ServerStandIn()
    private val helper = VtApplication.instance.appComponent.driverHistoryDbHelper
    /**
     * Set in signIn() before each test; it throws if read before that.
     */
    private lateinit var session: IUserSession

    @Before
    fun signIn() {
        session = SignedInDriver.session()
    }

    @After
    fun stop() = standIn.stop()

    /**
     * Builds an on-duty event for the signed-in driver with a random uuid, which is how tests find
     * its server copy, and DIRTY, so the next sync uploads it; it is inserted and then returned.
     */
    private fun writeOnDutyEvent() = DriverHistory().apply {
        userServerId = session.userServerId
        eventType = EventType.onDuty
        eventTime = DateTime.now()
        uuid = UUID.randomUUID()
        restState = RestState.DIRTY
    }.also { helper.insert(it) }

    @Test
    fun `a duty event written through the provider is sent by sync`() {
        val event = writeOnDutyEvent()

        val result = SyncManager.perform(session.androidAccount, ServerObjectType.DRIVER_HISTORY)

        assertFalse(result.hasError())
        val sent = standIn.server.all("driver-history").single { it["uuid"]?.asString == event.uuid.toString() }
        val stored = helper.get(event.id)!!
        // A successful upload stores the server's id on the local row and clears its pending
        // state.
        assertEquals(sent["id"].asLong, stored.serverId)
        assertEquals(RestState.NONE, stored.restState)
    }

    @Test
    fun `a row deleted on the server is removed here, one deleted here is deleted on the server`() {
        val deletedThere = writeOnDutyEvent()
        val deletedHere = writeOnDutyEvent()
        // Both events are uploaded first, so each has a server copy to be deleted from either
        // side.
        assertFalse(SyncManager.perform(session.androidAccount, ServerObjectType.DRIVER_HISTORY).hasError())
        // single fails the test if the server holds no copy or more than one with the uuid.
        fun onServer(event: DriverHistory) = standIn.server.all("driver-history").single { it["uuid"]?.asString == event.uuid.toString() }
        // deleted on the server as its own delete does: a changed copy stored under the stand-in's lock
        standIn.server.put("driver-history", onServer(deletedThere).deepCopy().apply { addProperty("deletedAt", Instant.now().toString()) })
        // Marking the local row DELETING is what asks the next sync to delete it on the server.
        helper.update(helper.get(deletedHere.id)!!.apply { restState = RestState.DELETING })

        assertFalse(SyncManager.perform(session.androidAccount, ServerObjectType.DRIVER_HISTORY).hasError())

        // After one sync neither row is left locally, and the row deleted here carries deletedAt
        // on the server.
        assertNull(helper.get(deletedThere.id))
        assertNull(helper.get(deletedHere.id))
        assertTrue(onServer(deletedHere).has("deletedAt"))
    }

    @Test
    fun `a job site and its work order synced down from the server are stored with their custom fields`() {
        // put returns the stored record with the server's id, which the work order then uses as
        // its jobSiteId.
        val site = standIn.server.put("job-sites", ServerStandIn.json("""{"name":"North Yard","fields":{"Gate":"4"}}"""))
        standIn.server.put("work-orders", ServerStandIn.json(
            """{"description":"Pour slab","jobSiteId":${site["id"]},"userServerId":${standIn.driver["id"]},"fields":{"Ticket":"T-17"}}"""
        ))

        assertFalse(SyncManager.perform(session.androidAccount, ServerObjectType.JOB_SITE).hasError()) // and its dependent work orders

        // single also checks that exactly one job site and one work order were stored, each
        // keeping its custom fields map.
        assertEquals(mapOf("Gate" to "4"), VtApplication.instance.appComponent.jobSiteDbHelper.getAll().single().fields)
        assertEquals(mapOf("Ticket" to "T-17"), VtApplication.instance.appComponent.workOrderDbHelper.getAll().single().fields)
    }

    @Test
    fun `a malfunction recorded on the truck still names the truck once the server's copy is stored`() {
        // seed returns the id of the truck it set up, which the malfunction records as its vehicle
        // asset.
        val truckId = VbusTestTruck.seed(standIn, session)
        val malfunctions = VtApplication.instance.appComponent.eldMalfunctionDbHelper
        val malfunction = EldMalfunction.Builder().beginTimestamp(DateTime.now()).description("Engine sync").eventType(EventType.syncEngine)
            .userServerId(session.userServerId).vehicleAssetId(truckId).restState(RestState.DIRTY).build().also { malfunctions.insert(it) }

        assertFalse(SyncManager.perform(session.androidAccount, ServerObjectType.ELD_MALFUNCTION).hasError())

        // The truck id must survive the local row being replaced by what the server returns.
        assertEquals(truckId, malfunctions.get(malfunction.id)!!.vehicleAssetId)
    }

    @Test
    fun `a change the server refuses stays pending and is reported`() {
        val event = writeOnDutyEvent()
        // The first sync uploads the event so the server has a copy to change.
        SyncManager.perform(session.androidAccount, ServerObjectType.DRIVER_HISTORY)
        val sent = standIn.server.all("driver-history").single { it["uuid"]?.asString == event.uuid.toString() }
        // Raising versionNum on the server copy makes the local edit out of date.
        sent.addProperty("versionNum", 5)
        standIn.server.put("driver-history", sent)
        val stored = helper.get(event.id)!!.apply { note = "edited"; restState = RestState.DIRTY }
        helper.update(stored)

        val result = SyncManager.perform(session.androidAccount, ServerObjectType.DRIVER_HISTORY)

        // The refusal is a hard error counted as one conflict, and the row stays DIRTY so the
        // change is not lost.
        assertTrue(result.hasHardError())
        assertEquals(1L, result.stats.numConflictDetectedExceptions)
        assertEquals(RestState.DIRTY, helper.get(event.id)!!.restState)
    }
}
