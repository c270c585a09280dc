/*
 * Supplies a ViewModel built by AppModule.providesEventMissingLocationViewModel from the
 * application context, the application component, the application state and an application-wide
 * coroutine scope. The providers are stored at construction, and all four are resolved on each
 * get() call. They are then handed to the static provides method, which rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.components.ApplicationComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesEventMissingLocationViewModelFactory implements Factory<ViewModel> {
  /**
   * Only provider references are kept here; neither the constructor nor create builds any
   * dependency.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationComponent> applicationComponentProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public AppModule_ProvidesEventMissingLocationViewModelFactory(
      Provider<Context> appContextProvider,
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appContextProvider = appContextProvider;
    this.applicationComponentProvider = applicationComponentProvider;
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  /**
   * Resolves all four providers, in argument order, on every call. No ViewModel is cached here, so
   * whether an instance is reused depends on the providers and on AppModule.
   */
  @Override
  public ViewModel get() {
    return providesEventMissingLocationViewModel(appContextProvider.get(), applicationComponentProvider.get(), appStateProvider.get(), applicationScopeProvider.get());
  }

  public static AppModule_ProvidesEventMissingLocationViewModelFactory create(
      Provider<Context> appContextProvider,
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new AppModule_ProvidesEventMissingLocationViewModelFactory(appContextProvider, applicationComponentProvider, appStateProvider, applicationScopeProvider);
  }

  /**
   * Static so that the same construction path can run with resolved values and without a factory
   * instance.
   */
  public static ViewModel providesEventMissingLocationViewModel(Context appContext,
      ApplicationComponent applicationComponent, ApplicationState appState,
      CoroutineScope applicationScope) {
    ViewModel instance = AppModule.providesEventMissingLocationViewModel(appContext, applicationComponent, appState, applicationScope);
    // Fails with NullPointerException when AppModule returns null, rather than injecting null.
    return Preconditions.checkNotNullFromProvides(instance);
  }
}
