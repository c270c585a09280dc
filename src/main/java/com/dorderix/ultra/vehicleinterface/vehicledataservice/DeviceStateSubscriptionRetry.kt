package com.dorderix.ultra.vehicleinterface.vehicledataservice

import kotlinx.coroutines.delay

// Reopens the device state stream after a short pause and re-sends every stored subscription.
internal suspend fun VehicleDataServiceClient.restoreDeviceStateSubscriptions() {
    delay(100L)
    // Reopened first, so no stored subscription is sent before the new stream.
    initializeDeviceStateSubscriptionStream()
    // Every stored entry is re-sent, including those whose subscribed value is false.
    deviceStateSubscriptions.forEach { (activityType, subscribed) ->
        changeDeviceStateStreamSubscription(
            activityType,
            subscribed,
            true
        )
    }
}
