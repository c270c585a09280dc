package com.solnonia.vtlib.di.modules

import com.solnonia.hos_integration.receivers.VtBroadcastReceiver
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The broadcast receivers that the application graph injects, one subcomponent each.
 */
@Module
abstract class BroadcastReceiverInjectorModule {

    @ContributesAndroidInjector
    internal abstract fun contributeVtBroadcastReceiverInjector(): VtBroadcastReceiver
}
