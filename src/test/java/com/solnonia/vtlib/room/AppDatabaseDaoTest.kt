/*
 * Checks the Room DAOs directly on the app database, without going through the content provider.
 * The terminal test follows one DAO through BaseDao's sync rules. A row without a server id is a
 * pending create, and a DIRTY row with one is a pending update. update can either clear a row's
 * sync state or delete a draft, and updateOrInsert matches rows by server id. The second test
 * exercises several smaller DAOs and runs the blocking web-page cache DAO on the IO dispatcher.
 */
package com.solnonia.vtlib.room

import android.app.Application
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.model.impl.UnassignedInterEvent
import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/**
 * J2: the Room side of the database — the generated TerminalDao_Impl under BaseDao's sync rules,
 * and the DAO implementations written by hand in Room's style.
 */
// A plain Application: these tests exercise the data layer alone, without the app's start-up graph.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class AppDatabaseDaoTest {

    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        // The tests call DAOs on this database directly; no provider is registered.
        db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
    }

    /**
     * Returns a DIRTY terminal with the fields the tests read back already set; serverId stays
     * unset until a test gives it one.
     */
    private fun terminal(name: String) = Terminal().apply {
        this.name = name
        startTimeOfDay = LocalTime(0, 0, 0, 0)
        state = StateCountry.IL
        timeZone = TimeZone.of("America/Chicago")
        restState = RestState.DIRTY
    }

    @Test
    fun baseDaoFollowsTheSyncRules() = runBlocking {
        val dao = db.terminalDao()
        val draft = terminal("Draft")
        val synced = terminal("Synced").apply { serverId = 7 }
        dao.insert(draft)
        dao.insert(synced)
        // insert writes the generated ids back into the entities, and they increase in insert
        // order.
        assertTrue(draft.id > 0 && synced.id > draft.id)

        // Called with null, the draft is the only pending create, and the synced DIRTY terminal is
        // the only pending update.
        assertEquals(listOf(draft.id), dao.getPendingCreates(null).map { it.id })
        assertEquals(listOf(synced.id), dao.getPendingUpdates(null).map { it.id })
        // Server id 8 is unknown, so it is simply missing from the result.
        assertEquals(listOf(synced.id), dao.getByServerIds(listOf(7L, 8L)).map { it.id })

        // Accepted by the server: the sync state is cleared, the row stays.
        assertEquals(1, dao.update(synced, deleteRestState = true, deleteIfDraft = false))
        assertTrue(dao.getPendingUpdates(null).isEmpty())
        // A draft the server never saw is simply deleted.
        assertEquals(1, dao.update(draft, deleteRestState = true, deleteIfDraft = true))
        assertTrue(dao.getPendingCreates(null).isEmpty())

        // updateOrInsert: an unknown row is inserted, a known one updated in place.
        val fromServer = terminal("Main office").apply { serverId = 9; restState = RestState.NONE }
        // The first call inserts, because server id 9 is unknown; the second call finds the row by
        // that id and updates it, so one row remains with the new city and its other fields
        // intact.
        dao.updateOrInsert(fromServer)
        fromServer.city = "Peoria"
        dao.updateOrInsert(fromServer)
        val stored = dao.getByServerIds(listOf(9L)).single()
        assertEquals("Peoria", stored.city)
        assertEquals(StateCountry.IL, stored.state)
        // The time zone reads back with the same id.
        assertEquals("America/Chicago", stored.timeZone.id)
    }

    @Test
    fun handWrittenDaos() = runBlocking {
        val events = db.unassignedInterEventDao()
        // Inserts three events with odometers 100, 101 and 102 and GPS times 0, 60000 and 120000
        // ms.
        repeat(3) { events.insert(UnassignedInterEvent(1000.0 * it, DateTime(60_000L * it), 41.0, -89.0, 100.0 + it)) }
        // getAll(2) returns at most two rows; here they are the first two, as the second row's GPS
        // time of 60000 shows.
        val firstTwo = events.getAll(2)
        assertEquals(2, firstTwo.size)
        assertEquals(DateTime(60_000L), firstTwo[1].gpsDateTime)
        // delete returns the number of rows removed, which leaves only the event with odometer
        // 102.
        assertEquals(2, events.delete(firstTwo))
        assertEquals(listOf(102.0), events.getAll(10).map { it.odometer })

        val statuses = db.assetStatusDao()
        statuses.replace(AssetStatus().apply { vehicleAssetId = 5; eventTime = DateTime(1000); totalOdometerKm = 10.0 })
        // A second replace for the same vehicle leaves a single row holding the latest values.
        statuses.replace(AssetStatus().apply { vehicleAssetId = 5; eventTime = DateTime(2000); totalOdometerKm = 12.5 })
        assertEquals(12.5, statuses.getByVehicleAssetId(5)!!.totalOdometerKm, 0.0)
        // A vehicle with no status gives null.
        assertNull(statuses.getByVehicleAssetId(6))

        val metrics = db.requestMetricDao()
        metrics.insert(RequestMetric("DriverHistory", DateTime(5000), 42, "GET"))
        assertEquals(DateTime(5000), metrics.get(42, "DriverHistory", "GET")!!.timestamp)
        // The method is part of the lookup: the same id and type with POST finds nothing.
        assertNull(metrics.get(42, "DriverHistory", "POST"))

        // The web-page cache DAO is blocking: Room refuses it on the main thread.
        val cache = db.webPageCacheInfoDao()
        withContext(Dispatchers.IO) {
            db.runInTransaction {
                // The rows are inserted with raw SQL inside a transaction; url a expires at 100
                // and url b at 900.
                db.openHelper.writableDatabase.execSQL(
                    "INSERT INTO WebPageCacheInfo (cacheUrl, cacheTimestamp, cacheExpirationTimestamp) VALUES ('a', 0, 100), ('b', 0, 900)")
            }
            // With a cutoff of 500, only a's expiration of 100 has passed; b's 900 has not.
            val expired = cache.getExpired(500)
            assertEquals(listOf("a"), expired.map { it.cacheUrl })
            cache.delete(expired.single())
            // After a is deleted, a cutoff of 1000 finds only b.
            assertTrue(cache.getExpired(1000).map { it.cacheUrl } == listOf("b"))
        }
    }
}
