/*
 * Handles a broadcast that strips HOS exceptions from the driver's current daily record. The
 * short-haul action removes the four short-haul exceptions, and any other action removes the
 * Minnesota construction exception. The daily is fetched once when the receiver is constructed, so
 * go() edits the record for that moment, not for when the broadcast is handled. Each branch writes
 * the reduced set to the daily and to the user preferences, then requests an incremental
 * preference sync. It then launches a remark event on the application scope without waiting for
 * it, and reports success with the username attached to the request intent.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ExemptionsAlertReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // Only the exact short-haul action string selects the first branch; every other action,
        // including unknown ones, removes the construction exception.
        when (requestIntent.action) {
            "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION" -> handleRemoveShortHaulException()
            else -> handleRemoveConstructionException()
        }
    }

    private fun handleRemoveShortHaulException() {
        val mutableExceptionSet: MutableSet<RHosException> = daily.exceptions.toMutableSet()
        mutableExceptionSet.removeAll(shortHaulExceptions)

        //List to hold the removed exceptions
        val removedExceptions: MutableList<RHosException> = daily.exceptions.toMutableList()
        // What remains are the exceptions actually removed. With a daily of {ShortHaulNoLog,
        // MinnesotaConstruction}, the set keeps MinnesotaConstruction and this list ends as
        // [ShortHaulNoLog]. With no short-haul exception present, the list is empty.
        removedExceptions.removeAll(mutableExceptionSet)

        daily.exceptions = mutableExceptionSet
        appComponent.driverDailyUtil.updateDaily(userSession, daily)
        userPrefs.hosExceptions = mutableExceptionSet
        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // Generate remark to notify the user.
        val eventFactory = appComponent.eventFactory
        // Vehicle bus data is read now, so the remark carries the value at handling time rather
        // than when the coroutine runs.
        val vbusData = vbusChangedEvents.value.vbusData
        applicationScope.launch {
            eventFactory.createRemovedExceptionRemarkEvent(
                userSession,
                vbusData,
                DateTime.now(),
                removedExceptions.toSet()
            )
        }

        requestIntent.putExtra("HOS_USER_ID", userSession.username)
        sendSuccess()
    }

    private fun handleRemoveConstructionException() {
        val mutableExceptionSet: MutableSet<RHosException> = daily.exceptions.toMutableSet()
        // The remark below names the construction exception even when the daily never held it.
        mutableExceptionSet.remove(RHosException.MinnesotaConstruction)
        daily.exceptions = mutableExceptionSet
        appComponent.driverDailyUtil.updateDaily(userSession, daily)
        userPrefs.hosExceptions = mutableExceptionSet
        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // Generate remark to notify the user.
        val eventFactory = appComponent.eventFactory
        val vbusData = vbusChangedEvents.value.vbusData
        applicationScope.launch {
            eventFactory.createRemovedExceptionRemarkEvent(
                userSession,
                vbusData,
                DateTime.now(),
                setOf(RHosException.MinnesotaConstruction)
            )
        }

        requestIntent.putExtra("HOS_USER_ID", userSession.username)
        sendSuccess()
    }

    private val instant: DateTime = DateTime.now()
    private val daily = userSession.driverDailyCache.getDaily(instant)
    private val shortHaulExceptions: Set<RHosException> = setOf(
        RHosException.ShortHaul12HourNoBreak,
        RHosException.ShortHaulNoBreak,
        RHosException.ShortHaulNoLog,
        RHosException.ShortHaulReadyMixed
    )
}
