/*
 * Exercises HosAlgFactory and the session's hosAlgUpdateManager for a signed-in driver under
 * Robolectric. Each test signs in first and builds factories from the app component's helpers plus
 * that session. driving writes each DriverHistory row to the database before returning it.
 * Recalculation is started with a ModelChanges wrapping a created row, and runUntil waits for the
 * manager's rHosAlg to change, since the tests do not read it right away. The last test reads
 * stored calculations back by history id to see violations attached to an event and then dropped
 * from it.
 */
package com.solnonia.hos

import com.solnonia.hos.manager.HosAlgFactory
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.algorithm.RHosAlgMex
import com.solnonia.hos_rules.algorithm.RHosAlgUsa
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** J6: the driver's HOS calculation follows the driver's rules and history. */
@RunWith(RobolectricTestRunner::class)
class HosAlgFactoryTest {
    private val standIn = ServerStandIn()
    private val component = VtApplication.instance.appComponent
    private lateinit var session: IUserSession

    @Before
    fun signIn() {
        session = SignedInDriver.session()
    }

    @After
    fun stop() = standIn.stop()

    /**
     * A new factory on each call. Tests set the operating zone and cycle on session.userPrefs
     * before calling makeHosAlg with the matching country.
     */
    private fun factory() = HosAlgFactory(
        component.accountPropertyUtil, component.driverCalcDbHelper, component.driverDailyUtil, session,
        component.syncHelper, component.userUtils
    )

    /**
     * Defaults to a driving event. The same start is used as eventTime and validBeginTime, and a
     * random uuid keeps every row distinct. getByHistory(drive.id) later relies on insert having
     * run here.
     */
    private fun driving(userServerId: Long, start: DateTime, type: EventType = EventType.driving) = DriverHistory().apply {
        this.userServerId = userServerId
        eventType = type
        eventTime = start
        validBeginTime = start
        uuid = UUID.randomUUID()
    }.also { component.driverHistoryDbHelper.insert(it) }

    /**
     * Wraps a single history row as a created change, the form recalcAfterDriverHistoryChanges
     * takes.
     */
    private fun changes(history: IDriverHistory) = ModelChanges.Builder<IDriverHistory>().create(history).build()

    @Test
    fun `the algorithm is the one of the driver's country and cycle`() {
        // Right after sign-in, the manager holds the USA algorithm.
        assertTrue(session.hosAlgUpdateManager.rHosAlg is RHosAlgUsa)

        session.userPrefs.operatingZone = OperatingZone.CanadaSouth
        session.userPrefs.cycle = Cycle.Can120hr14daysSouth
        // An empty history list and the current time are enough to see which algorithm class and
        // cycle come back.
        val canada = factory().makeHosAlg(Country.Canada, emptyList(), DateTime.now())
        assertTrue(canada is RHosAlgCan)
        assertEquals(Cycle.Can120hr14daysSouth, canada.cycle)

        session.userPrefs.operatingZone = OperatingZone.Mexico
        session.userPrefs.cycle = Cycle.Mexico
        assertTrue(factory().makeHosAlg(Country.Mexico, emptyList(), DateTime.now()) is RHosAlgMex)
    }

    @Test
    fun `a new driving event uses up drive time`() {
        val manager = session.hosAlgUpdateManager
        val now = DateTime.now()
        // Drive time left at a fixed instant, so both readings measure against the same now.
        val before = manager.rHosAlg.calcShiftDriveRClock(now).left

        // The event starts 2 hours before now, so about 120 minutes of drive time should be used
        // up.
        manager.recalcAfterDriverHistoryChanges(changes(driving(session.userServerId, now.minus(Duration.standardHours(2)))))

        // The manager does not update synchronously here, so the test waits until the time left
        // has dropped below the earlier reading.
        SignedInDriver.runUntil { manager.rHosAlg.calcShiftDriveRClock(now).left < before }
        val used = before - manager.rHosAlg.calcShiftDriveRClock(now).left
        // This accepts 119 to 121 minutes around the expected 120; the message shows the actual
        // amount if it falls outside.
        assertTrue("used $used", used >= Duration.standardMinutes(119) && used <= Duration.standardMinutes(121))
    }

    @Test
    fun `another driver's event leaves the calculation as it was`() {
        val manager = session.hosAlgUpdateManager
        val alg = manager.rHosAlg

        // userServerId + 1 is an id other than the signed-in driver's, so the row belongs to
        // someone else.
        manager.recalcAfterDriverHistoryChanges(changes(driving(session.userServerId + 1, DateTime.now().minus(Duration.standardHours(2)))))

        // A new rHosAlg instance still appears, so the wait is for the swap rather than for a
        // change in time.
        SignedInDriver.runUntil { manager.rHosAlg !== alg }
        // The comparison is in whole minutes because each side takes its own DateTime.now().
        assertEquals(alg.calcShiftDriveRClock(DateTime.now()).left.standardMinutes, manager.rHosAlg.calcShiftDriveRClock(DateTime.now()).left.standardMinutes)
    }

    @Test
    fun `a violation is stored with its event's calculation and leaves it once the event no longer has it`() {
        // The drive starts 12 hours ago and has no later event, so it runs past the 11-hour shift
        // drive limit and the break rule.
        val start = DateTime.now().minus(Duration.standardHours(12))
        val drive = driving(session.userServerId, start)
        factory().makeHosAlg(Country.USA, listOf(drive), start)
        // The !! means the factory must have stored a calculation row for this event; it is left
        // DIRTY.
        val stored = component.driverCalcDbHelper.getByHistory(drive.id)!!
        assertEquals(RestState.DIRTY, stored.restState)
        assertTrue(stored.violations.map { it.drivingRuleType }.containsAll(listOf(DrivingRuleType.BREAK_DRIVE_HOURS, DrivingRuleType.SHIFT_DRIVE_HOURS)))

        // Off duty an hour into the drive: the drive breaks no rule any more.
        val rest = driving(session.userServerId, start.plus(Duration.standardHours(1)), EventType.offDuty)
        // The same factory run, now with an off-duty event one hour after the start, cuts the
        // drive to one hour.
        factory().makeHosAlg(Country.USA, listOf(drive, rest), start)
        val after = component.driverCalcDbHelper.getByHistory(drive.id)!!
        // Both outcomes pass: the row is marked DELETING, or it stays DIRTY with no violations.
        assertTrue(after.restState == RestState.DELETING || after.violations.isEmpty() && after.restState == RestState.DIRTY)
    }
}
