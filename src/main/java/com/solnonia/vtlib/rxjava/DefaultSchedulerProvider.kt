/*
 * Hands out RxJava's shared io scheduler for the app's background work.
 */
package com.solnonia.vtlib.rxjava

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

class DefaultSchedulerProvider : SchedulerProvider {
    override fun io(): Scheduler = Schedulers.io()
}
