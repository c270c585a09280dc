/*
 * Exposes the country-cycle selector presenter binding to Dagger by storing one provider for each
 * of the seven module inputs. Each get() resolves all seven and forwards them to the static
 * providerCountryCycleSelectorPresenter. That method delegates to CountryCycleSelectorDialogModule
 * and rejects a null result. The module builds the presenter with new, so every get() yields a new
 * presenter. The constructor and create only store providers, and nothing is resolved before
 * get().
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.CountryCycleSelectorContract;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CountryCycleSelectorDialogModule_ProviderCountryCycleSelectorPresenterFactory implements Factory<CountryCycleSelectorContract.Presenter> {
  /**
   * These providers match the module method's parameters one for one and are read only inside
   * get(), so building the factory never touches the dependencies.
   */
  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusProvider;

  public CountryCycleSelectorDialogModule_ProviderCountryCycleSelectorPresenterFactory(
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider, Provider<CoroutineScope> appScopeProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusProvider) {
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appStateProvider = appStateProvider;
    this.appScopeProvider = appScopeProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusProvider = vbusProvider;
  }

  @Override
  public CountryCycleSelectorContract.Presenter get() {
    // Providers are queried in the module's parameter order. appState and vbus are passed whole
    // here, and the module reduces them to the foreground session and the change events.
    return providerCountryCycleSelectorPresenter(accountPropertyUtilProvider.get(),
        appStateProvider.get(), appScopeProvider.get(), driverDailyUtilProvider.get(),
        eventFactoryProvider.get(), syncHelperProvider.get(), vbusProvider.get());
  }

  /**
   * Static creation path equivalent to the constructor, with the same parameter order, which the
   * field assignments rely on.
   */
  public static CountryCycleSelectorDialogModule_ProviderCountryCycleSelectorPresenterFactory create(
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider, Provider<CoroutineScope> appScopeProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusProvider) {
    return new CountryCycleSelectorDialogModule_ProviderCountryCycleSelectorPresenterFactory(
        accountPropertyUtilProvider, appStateProvider, appScopeProvider, driverDailyUtilProvider,
        eventFactoryProvider, syncHelperProvider, vbusProvider);
  }

  /**
   * Can be called without a factory instance when the seven values are already at hand.
   * checkNotNullFromProvides throws NullPointerException if the module returns null.
   */
  public static CountryCycleSelectorContract.Presenter providerCountryCycleSelectorPresenter(
      AccountPropertyUtil accountPropertyUtil, ApplicationState appState, CoroutineScope appScope,
      DriverDailyUtil driverDailyUtil, EventFactory eventFactory, SyncHelper syncHelper,
      VbusEvents vbus) {
    return Preconditions.checkNotNullFromProvides(CountryCycleSelectorDialogModule.providerCountryCycleSelectorPresenter(
        accountPropertyUtil, appState, appScope, driverDailyUtil, eventFactory, syncHelper, vbus));
  }
}
