/*
 * Maps the three roles onto kotlinx Dispatchers.Main, IO and Default; each getter reads the
 * library's shared dispatcher on every access.
 */
package com.solnonia.vtlib.coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DefaultCoroutineDispatcherProvider : CoroutineDispatcherProvider {
    override val main: CoroutineDispatcher get() = Dispatchers.Main
    override val io: CoroutineDispatcher get() = Dispatchers.IO
    override val computation: CoroutineDispatcher get() = Dispatchers.Default
}
