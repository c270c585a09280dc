package com.dorderix.ultra.vehicleinterface.vehicledataservice

import kotlinx.coroutines.delay

// Reopens the vehicle data stream after a short pause and re-sends every stored subscription.
internal suspend fun VehicleDataServiceClient.restoreVehicleDataSubscriptions() {
    delay(100L)
    // Reopened first, so no stored subscription is sent before the new stream.
    initializeVehicleDataSubscriptionStream()
    // Every stored entry is re-sent, including those whose subscribed value is false.
    vehicleEventSubscriptions.forEach { (eventType, subscribed) ->
        changeEventStreamSubscription(
            eventType,
            subscribed,
            true
        )
    }
}
