/*
 * Decides, for the driver and each co-driver, when an automatic intermediate event is due, and
 * creates it in the background. One timestamp wrapper per session is built at construction from
 * that session's HOS algorithm. setDutyStatusTimeForUser updates a wrapper's duty-status time, and
 * checkIntermediateThreshold compares the latest known event time against the configured
 * frequency. When that gap is exceeded, createIntermediateEvent stores the new time on the wrapper
 * before launching event creation on the IO dispatcher, so the next check measures from it.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos.util.getLastActiveHosInter
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.maxOf

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class VbusProcessingInterHelper(
    private val applicationScope: CoroutineScope,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val eventFactory: EventFactory,
    userSession: IUserSession,
    private val vbusVehicle: VbusVehicle,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {

    //Wraps the driver and each co-driver to track their latest DS time and intermediate event time
    private val userSessionTimestampWrapperList = mutableListOf<UserSessionTimestampWrapper>()

    init {
        // The primary session goes first, then co-drivers; sessions that join after construction
        // get no wrapper.
        userSessionTimestampWrapperList.add(UserSessionTimestampWrapper(userSession))

        for (coDriver in userSession.coDrivers) {
            userSessionTimestampWrapperList.add(UserSessionTimestampWrapper(coDriver))
        }
    }

    fun setDutyStatusTimeForUser(userSession: IUserSession, timestamp: DateTime) {
        // Matching uses equality, and a session without a wrapper is silently ignored.
        userSessionTimestampWrapperList.firstOrNull { it.userSession == userSession }?.dutyStatusTime = timestamp
    }

    fun checkIntermediateThreshold() {
        userSessionTimestampWrapperList.forEach { userSessionWrapper ->

            val userSession = userSessionWrapper.userSession

            if (vbusVehicle.regulationMode.isNotELD || userSession.userPrefs.hosExceptions.contains(RHosException.Agricultural)) {
                // This return skips only this user; users later in the list are still checked.
                return@forEach
            }

            // If multiple users exist, track the timestamp of the last change which defines "moving".
            val userSessions = userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory
            // This takes the maximum across all wrappers, so a duty-status change by any user
            // restarts the interval for everyone; the list always holds at least the primary
            // session.
            val lastDutyStatusTime = userSessionTimestampWrapperList.map { it.dutyStatusTime }
                .maxOrNull()
                ?: DateTime(0L)
            val currentDutyStatusTime = userSessions.eventTime
            val lastDutyStatusEvent = maxOf(lastDutyStatusTime, currentDutyStatusTime)
            val lastIntermediateEventForUser = userSessionWrapper.interTime
            val lastIntermediateEventSysTime =
                userSession.rHosAlg.getLastActiveHosInter()?.eventTime ?: DateTime(0L)

            // Need to find the "max" of all three timestamps
            val lastEvent =
                maxOf(lastDutyStatusEvent, maxOf(lastIntermediateEventForUser, lastIntermediateEventSysTime))

            val currentTime = DateTime.now()
            val timeSinceLastEvent = Duration(lastEvent, currentTime)

            // The comparison is strictly greater: if the last event was at 10:00 and the frequency
            // is 60 minutes, a check at 11:00 does nothing and a check at 11:05 creates an event.
            if (timeSinceLastEvent > devicePrefs.intermediateEventFrequency) {
                createIntermediateEvent(userSessionWrapper, currentTime)
            }
        }
    }

    private fun createIntermediateEvent(
        userSessionWrapper: UserSessionTimestampWrapper,
        currentTime: DateTime
    ) {
        // The position is read now, at decision time, rather than when the coroutine later runs.
        val position = vbusChangedEvents.value.vbusData
        // The time is set synchronously before the launch, so a repeated check made before the
        // coroutine runs sees the new time and does not create a duplicate.
        userSessionWrapper.interTime = currentTime

        applicationScope.launch(dispatcherProvider.io) {
            eventFactory.createAutoIntermediateEvent(
                userSessionWrapper.userSession,
                position,
                currentTime
            )
        }
    }

    data class UserSessionTimestampWrapper(
        val userSession: IUserSession,
        var interTime: DateTime,
        var dutyStatusTime: DateTime
    ) {

        /**
         * interTime starts at epoch zero when the session has no active intermediate event, so the
         * first check measures from the duty-status time alone.
         */
        constructor(userSession: IUserSession) : this(
            userSession,
            userSession.rHosAlg.getLastActiveHosInter()?.eventTime ?: DateTime(0L),
            (userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory).eventTime
        )

    }
}
