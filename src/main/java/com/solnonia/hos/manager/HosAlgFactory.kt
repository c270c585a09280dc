/*
 * Builds and runs an hours-of-service rules algorithm for one country over a driver's history.
 * makeHosAlg sorts the history and computes its transient properties, then passes it through
 * HosAlgHelper and asks DriverCalcDataStoreHelper for stored calcs for the resulting list. It then
 * picks the USA, Canada or Mexico algorithm class, runs it, and blocks until the calcs for the
 * list are sent from firstChangeTs on. Driver settings and co-drivers are read from userSession
 * during the call, so the returned algorithm reflects the session as it stood then.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.algorithm.RHosAlgMex
import com.solnonia.hos_rules.algorithm.RHosAlgUsa
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.UserUtils

import kotlinx.coroutines.runBlocking

class HosAlgFactory(
    acctPropUtil: AccountPropertyUtil,
    private val driverCalcDbHelper: DriverCalcDbHelper,
    driverDailyUtil: DriverDailyUtil,
    val userSession: IUserSession,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils
) {

    fun makeHosAlg(
        country: Country,
        historyList: List<IDriverHistory>,
        firstChangeTs: DateTime
    ): RHosAlg<IDriverHistory, IUser> {
        // Read once, right after the caller read the country from it: a zone changed meanwhile (on
        // another thread) must not give an algorithm another country's zone.
        val operatingZone = userSession.getUserPrefs().getOperatingZone()
        // A new helper is built on each call from the same db, sync and session objects, and it is
        // used both before and after the run.
        val driverCalcDataStoreHelper = DriverCalcDataStoreHelper(driverCalcDbHelper, syncHelper, userSession)
        // Order matters here: sorting and transient properties come first, then HosAlgHelper's
        // pass, and only then are stored calcs fetched for the list that results.
        var localHistoryList = setupHistoryList(country, historyList)
        localHistoryList = HosAlgHelper().setupHistoryList(localHistoryList).toMutableList()
        driverCalcDataStoreHelper.getDriverCalcsFromDataStore(localHistoryList)
        val coDriverList = userSession.getCoDrivers()
        // Co-drivers equal to this session are dropped. The rest are looked up by server id,
        // mapNotNull skips unknown ids, and toSet removes duplicates, so two entries for one user
        // give one IUser.
        val coUsers: Set<IUser> = coDriverList.filter { it != userSession }.mapNotNull {
            userUtils.getUserByServerId(it.getUserPrefs().userServerId)
        }.toSet()
        val hosAlg: RHosAlg<IDriverHistory, IUser>
        // Used as an expression, this when must be exhaustive. The USA and Canada classes get the
        // same eleven arguments, while the Mexico class gets neither isUnidentifiedDriver nor
        // use34HourRestart.
        hosAlg = when (country) {
            Country.USA -> RHosAlgUsa(
                localHistoryList, firstChangeTs, userSession.getUserPrefs().getCargo(),
                userSession.getUserPrefs().cycle, coUsers,
                userSession.getUserPrefs().getHosExceptions(), operatingZone,
                userSession.getUserPrefs().homeTerminalTimeZone, userSession.getUserPrefs().startTimeOfDay,
                userSession.isUnidentifiedDriver, userSession.getUserPrefs().use34HourRestart
            )
            Country.Canada -> RHosAlgCan(
                localHistoryList, firstChangeTs, userSession.getUserPrefs().getCargo(),
                userSession.getUserPrefs().cycle, coUsers,
                userSession.getUserPrefs().getHosExceptions(), operatingZone,
                userSession.getUserPrefs().homeTerminalTimeZone, userSession.getUserPrefs().startTimeOfDay,
                userSession.isUnidentifiedDriver, userSession.getUserPrefs().use34HourRestart
            )
            Country.Mexico -> RHosAlgMex(
                localHistoryList, firstChangeTs, userSession.getUserPrefs().getCargo(),
                userSession.getUserPrefs().cycle, coUsers,
                userSession.getUserPrefs().getHosExceptions(), operatingZone,
                userSession.getUserPrefs().homeTerminalTimeZone, userSession.getUserPrefs().startTimeOfDay
            )
        }
        // Runs the algorithm before the send below, so the calcs go out only after computation.
        hosAlg()
        // runBlocking holds the calling thread until the send finishes, so makeHosAlg returns only
        // after it.
        runBlocking {
            driverCalcDataStoreHelper.sendDriverCalcsToDataStore(localHistoryList, firstChangeTs)
        }
        return hosAlg
    }

    private fun setupHistoryList(country: Country, historyList: List<IDriverHistory>): List<IDriverHistory> {
        // Sorting by IDriverHistory's natural order gives a new list, and the caller's list keeps
        // its order.
        var result = historyList.sorted().toList()
        HosAlgTransientPropertiesHelper(country, userSession, result).
        calculateTransientPropertiesForList()
        return result
    }
}
