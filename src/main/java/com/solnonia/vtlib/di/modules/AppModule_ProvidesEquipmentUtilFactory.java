/*
 * Builds an EquipmentUtil for Dagger from the application scope, asset and DVIR form database
 * helpers, an EventFactory, a SyncHelper, VbusEvents and a deferred DriverDailyUtil. get()
 * resolves six of its seven providers but passes the DriverDailyUtil provider itself, unresolved,
 * to AppModule.providesEquipmentUtil. The DriverDailyUtil factory takes an already built
 * EquipmentUtil, so this deferral lets each object be built while the other is still missing. The
 * static method wraps the module call in a null check.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesEquipmentUtilFactory implements Factory<EquipmentUtil> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Kept as a Provider and never resolved in this class; EquipmentUtil receives it as is and
   * resolves it later, if it needs to.
   */
  private final Provider<DriverDailyUtil> driverDailyUtilProviderProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesEquipmentUtilFactory(Provider<CoroutineScope> applicationScopeProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<DriverDailyUtil> driverDailyUtilProviderProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.driverDailyUtilProviderProvider = driverDailyUtilProviderProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Every argument except driverDailyUtilProviderProvider is resolved now. Calling .get() on that
   * one here would build DriverDailyUtil, which itself needs an EquipmentUtil, and so would close
   * the dependency loop between the two.
   */
  @Override
  public EquipmentUtil get() {
    return providesEquipmentUtil(applicationScopeProvider.get(), assetDbHelperProvider.get(),
        dvirFormDbHelperProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(),
        driverDailyUtilProviderProvider, vbusEventsProvider.get());
  }

  public static AppModule_ProvidesEquipmentUtilFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<DriverDailyUtil> driverDailyUtilProviderProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesEquipmentUtilFactory(applicationScopeProvider,
        assetDbHelperProvider, dvirFormDbHelperProvider, eventFactoryProvider, syncHelperProvider,
        driverDailyUtilProviderProvider, vbusEventsProvider);
  }

  /**
   * Its sixth parameter is a Provider rather than a DriverDailyUtil, so a direct caller must also
   * pass something that can supply DriverDailyUtil later, not an instance.
   */
  public static EquipmentUtil providesEquipmentUtil(CoroutineScope applicationScope,
      AssetDbHelper assetDbHelper, DvirFormDbHelper dvirFormDbHelper, EventFactory eventFactory,
      SyncHelper syncHelper, Provider<DriverDailyUtil> driverDailyUtilProvider,
      VbusEvents vbusEvents) {
    // Throws a NullPointerException if AppModule.providesEquipmentUtil returns null, so an
    // EquipmentUtil from here is never null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesEquipmentUtil(applicationScope,
        assetDbHelper, dvirFormDbHelper, eventFactory, syncHelper, driverDailyUtilProvider,
        vbusEvents));
  }
}
