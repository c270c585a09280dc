package com.solnonia.vtlib.services.service_position

import android.content.Context
import android.location.Location
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.util.AccountPropertyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking

/**
 * Watches the air-mile radius of the exceptions that depend on it: US short-haul (150 air-miles)
 * and Minnesota construction (50 air-miles) from the driver's home terminal. Each position is
 * published to the integration points, and leaving the radius warns the driver once, until the
 * vehicle is back inside it.
 */
class PositionCoreUtil(
    private val context: Context,
    private val applicationScope: CoroutineScope,
    private val applicationState: ApplicationState,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val terminalDao: TerminalDao,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {
    private var homeTerminal: Terminal? = null
    private var isOutsideRadius = false

    fun clearHomeTerminalCached() {
        homeTerminal = null
    }

    fun checkForAirMileDistanceByRules(userSession: IUserSession, homeTerminalId: Long, latitude: Double, longitude: Double) {
        if (homeTerminalId < 0) return
        val rules = DrivingRuleUtil(userSession.driverDailyCache.getDaily(DateTime.now()), userSession.rHosAlg.operatingZone.toCountry())
        val (exceptionType, limitMiles) = when {
            rules.isShortHaulOperation() -> DrivingExceptionType.SHORT_HAUL to SHORT_HAUL_AIR_MILES
            rules.isMinnesotaConstruction() -> DrivingExceptionType.MINNESOTA_CONSTRUCTION to MINNESOTA_AIR_MILES
            else -> return
        }
        val terminal = homeTerminal?.takeIf { it.serverId == homeTerminalId }
            ?: runBlocking { terminalDao.getByServerIds(listOf(homeTerminalId)).firstOrNull() }?.also { homeTerminal = it }
            ?: return

        val metres = FloatArray(1)
        Location.distanceBetween(terminal.latitude, terminal.longitude, latitude, longitude, metres)
        val distanceMiles = metres[0] / 1000.0 * HosGlobals.KM_TO_MILES
        VtApplication.instance.appComponent.integrationPointsPublisher.publishDriverAirMilesUpdate(
            distanceMiles, limitMiles, terminal.latitude, terminal.longitude, exceptionType, userSession
        )

        val outside = distanceMiles > limitMiles
        if (outside && !isOutsideRadius) {
            val message = context.getString(R.string.air_mile_radius_exceeded, limitMiles.toInt())
            val activityInitializer = activityInitializerFactory.create(userSession)
            if (exceptionType == DrivingExceptionType.SHORT_HAUL) {
                activityInitializer.sendShortHaulViolation(message)
            } else {
                activityInitializer.sendMinnesotaExceptionWarn(message)
            }
        }
        isOutsideRadius = outside
    }

    private companion object {
        const val SHORT_HAUL_AIR_MILES = 150.0
        const val MINNESOTA_AIR_MILES = 50.0
    }
}
