/*
 * Supplies the driver log form dialog's view model, typed only as the base ViewModel. It resolves
 * five dependencies and passes them to AppModule.providesDriverLogFormDialogViewModel. The
 * providers are stored at construction and resolved on each get(), and a null from the module is
 * rejected.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDriverLogFormDialogViewModelFactory implements Factory<ViewModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<ApplicationState > appStateProvider;

    private final Provider<CoroutineScope> applicationScopeProvider;

  public AppModule_ProvidesDriverLogFormDialogViewModelFactory(Provider<Context> appContextProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<ApplicationState > appStateProvider, Provider<CoroutineScope> applicationScopeProvider) {
    this.appContextProvider = appContextProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.appStateProvider = appStateProvider;
        this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ViewModel get() {
    // Resolves all five providers on every call, so each get() asks the module for a view model
    // again, and nothing here keeps the earlier one.
    return providesDriverLogFormDialogViewModel(appContextProvider.get(), driverDailyUtilProvider.get(), syncHelperProvider.get(), appStateProvider.get(), applicationScopeProvider.get());
  }

  // Equivalent to the constructor and takes the five providers in the same order.
  public static AppModule_ProvidesDriverLogFormDialogViewModelFactory create(
      Provider<Context> appContextProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<ApplicationState > appStateProvider, Provider<CoroutineScope> applicationScopeProvider) {
    return new AppModule_ProvidesDriverLogFormDialogViewModelFactory(appContextProvider, driverDailyUtilProvider, syncHelperProvider, appStateProvider, applicationScopeProvider);
  }

  // Because the declared return type is ViewModel, callers see only the base type. The module's
  // result is checked for null before it is returned.
  public static ViewModel providesDriverLogFormDialogViewModel(Context appContext,
      DriverDailyUtil driverDailyUtil, SyncHelper syncHelper, ApplicationState appState, CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverLogFormDialogViewModel(appContext, driverDailyUtil, syncHelper, appState, applicationScope));
  }
}
