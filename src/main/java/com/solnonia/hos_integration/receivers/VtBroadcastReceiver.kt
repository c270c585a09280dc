package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory
import dagger.android.DaggerBroadcastReceiver
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The exported receiver of every HOS_* request that other apps send. The broadcast is kept open
 * with goAsync() while handleBroadcast answers it off the main thread.
 */
class VtBroadcastReceiver : DaggerBroadcastReceiver() {

    @Inject
    lateinit var broadcastHandlerFactory: BroadcastHandlerFactory

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var dispatcherProvider: CoroutineDispatcherProvider

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val pendingResult = goAsync()
        applicationScope.launch(dispatcherProvider.io) {
            handleBroadcast(this, intent, this@VtBroadcastReceiver, context, pendingResult)
        }
    }
}
