package com.solnonia.vtlib.services.service_vbus

import android.util.Log
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.util.extensions.TAG
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun AbstractVbusProcessing.runBeginOfDayInterTimer(durLeftTillNextDay: Duration, scope: CoroutineScope) {
    try {
        delay(durLeftTillNextDay.millis)
        val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
        // Launched on applicationScope so the events are still created if this timer's scope is
        // cancelled. Both events use the same vbusData snapshot.
        applicationScope.launch { eventFactory.createStartOfDayOdoRemarkEvent(userSession, vbusData, DateTime.now()) }
        if (isUserDriving()) {
            applicationScope.launch { eventFactory.createAutoIntermediateEvent(userSession, vbusData, DateTime.now()) }
        }
        // Re-arms the timer for the next day.
        startBeginOfDayInterTimer()
    } catch (ex: CancellationException) {
        Log.d(scope.TAG, null, ex)
    }
}
