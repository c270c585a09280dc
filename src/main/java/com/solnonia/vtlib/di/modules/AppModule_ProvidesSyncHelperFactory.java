/*
 * Creates a SyncHelper from a Context, an AccountGeneral, the application coroutine scope and a
 * CoroutineDispatcherProvider. The providers are held until get(), which resolves all four and
 * calls the static providesSyncHelper. That method forwards to AppModule.providesSyncHelper and
 * throws on null. No instance is kept, so any sharing of a single SyncHelper must come from how
 * this factory is wrapped or scoped by its caller.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The SyncHelper it yields is also a dependency of the splash view model factory and the worker
 * factory, which take it as a provider.
 */
public final class AppModule_ProvidesSyncHelperFactory implements Factory<SyncHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<CoroutineScope> applicationCoroutineScopeProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  /**
   * Stores the four providers without resolving any of them.
   */
  public AppModule_ProvidesSyncHelperFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.applicationCoroutineScopeProvider = applicationCoroutineScopeProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public SyncHelper get() {
    // Resolves context, account, scope and dispatchers in that order on every call. Each get()
    // therefore asks the module for a new result.
    return providesSyncHelper(contextProvider.get(), accountGeneralProvider.get(),
        applicationCoroutineScopeProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesSyncHelperFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new AppModule_ProvidesSyncHelperFactory(contextProvider, accountGeneralProvider,
        applicationCoroutineScopeProvider, coroutineDispatcherProviderProvider);
  }

  /**
   * Builds a SyncHelper directly from resolved objects, skipping the provider layer.
   */
  public static SyncHelper providesSyncHelper(Context context, AccountGeneral accountGeneral,
      CoroutineScope applicationCoroutineScope,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // Throws a NullPointerException if the module method returns null. Otherwise the module's
    // SyncHelper is returned as is.
    return Preconditions.checkNotNullFromProvides(AppModule.providesSyncHelper(context,
        accountGeneral, applicationCoroutineScope, coroutineDispatcherProvider));
  }
}
