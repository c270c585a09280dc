package com.solnonia.vtlib.coroutine

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers the app launches its coroutines on, handed in so that tests can swap them.
 */
interface CoroutineDispatcherProvider {
    val main: CoroutineDispatcher
    val io: CoroutineDispatcher
    val computation: CoroutineDispatcher
}
