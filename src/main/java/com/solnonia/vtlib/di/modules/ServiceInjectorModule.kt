/*
 * Declares, through dagger.android, one injector subcomponent for VbusService and one for
 * VtService, each installing the module listed beside it, so those services can have their members
 * injected.
 */
package com.solnonia.vtlib.di.modules

import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.services.service_vbus.VbusService
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The services that the application graph injects, one subcomponent each.
 */
@Module
abstract class ServiceInjectorModule {

    @ContributesAndroidInjector(modules = [VbusServiceModule::class])
    internal abstract fun contributeVbusServiceInjector(): VbusService

    @ContributesAndroidInjector(modules = [VtServiceModule::class])
    internal abstract fun contributeVtServiceInjector(): VtService
}
