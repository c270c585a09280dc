package com.solnonia.vtlib.rxjava

import io.reactivex.rxjava3.core.Scheduler

/**
 * The Rx scheduler the app subscribes its background work on, handed in so that tests can swap it.
 */
interface SchedulerProvider {
    fun io(): Scheduler
}
