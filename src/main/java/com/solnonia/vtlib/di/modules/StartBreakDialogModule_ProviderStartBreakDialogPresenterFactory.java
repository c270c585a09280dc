/*
 * Builds the start-break presenter on demand: the factory keeps five providers, and each get()
 * resolves all of them and hands the results to StartBreakDialogModule's provider method. Nothing
 * is cached here, so each get() yields whatever that method returns for freshly resolved inputs.
 * The static create() and the static provision method let callers build the factory, or the
 * presenter itself, without going through an existing instance.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakContract;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory implements Factory<StartBreakContract.Presenter> {
  /**
   * Providers stay unresolved until get(), so dependency lookup happens per request, not when the
   * factory is constructed.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusProvider;

  public StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory(
      Provider<Context> appContextProvider, Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> appScopeProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<VbusEvents> vbusProvider) {
    this.appContextProvider = appContextProvider;
    this.appStateProvider = appStateProvider;
    this.appScopeProvider = appScopeProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusProvider = vbusProvider;
  }

  @Override
  public StartBreakContract.Presenter get() {
    // Resolves the providers in parameter order; a provider that throws stops the build before the
    // module method runs.
    return providerStartBreakDialogPresenter(appContextProvider.get(), appStateProvider.get(),
        appScopeProvider.get(), eventFactoryProvider.get(), vbusProvider.get());
  }

  public static StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory create(
      Provider<Context> appContextProvider, Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> appScopeProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<VbusEvents> vbusProvider) {
    return new StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory(appContextProvider,
        appStateProvider, appScopeProvider, eventFactoryProvider, vbusProvider);
  }

  public static StartBreakContract.Presenter providerStartBreakDialogPresenter(Context appContext,
      ApplicationState appState, CoroutineScope appScope, EventFactory eventFactory,
      VbusEvents vbus) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive a null presenter.
    return Preconditions.checkNotNullFromProvides(StartBreakDialogModule.providerStartBreakDialogPresenter(
        appContext, appState, appScope, eventFactory, vbus));
  }
}
