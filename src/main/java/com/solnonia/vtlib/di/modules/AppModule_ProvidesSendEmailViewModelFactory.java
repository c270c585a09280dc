/*
 * Builds the send-email screen's view model on demand from nine dependencies, each taken from its
 * own provider. The constructor or create() stores the providers without resolving them. Each
 * get() resolves all nine and passes them by position to the static providesSendEmailViewModel,
 * which forwards them to AppModule.providesSendEmailViewModel and rejects a null result. Nothing
 * is cached here, so whether repeated get() calls share objects depends only on the providers
 * supplied.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Typed as a Factory<ViewModel> rather than as a concrete view model class, so it can fill any
 * Provider<ViewModel> slot, such as a value in the map that
 * AppModule_ProvidesViewModelFactoryFactory consumes.
 */
public final class AppModule_ProvidesSendEmailViewModelFactory implements Factory<ViewModel> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<CoroutineScope> applicationCoroutineScopeProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  private final Provider<EmailUtil> emailUtilProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Stores each provider as given, with no null check and no call to get(). A provider that cannot
   * supply its object fails only later, when get() runs.
   */
  public AppModule_ProvidesSendEmailViewModelFactory(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider, Provider<Context> contextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<EmailUtil> emailUtilProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.applicationCoroutineScopeProvider = applicationCoroutineScopeProvider;
    this.contextProvider = contextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.emailUtilProvider = emailUtilProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public ViewModel get() {
    // Every call resolves all nine providers in parameter order before building anything. If one
    // of them throws, the call stops and no view model is produced.
    return providesSendEmailViewModel(accountGeneralProvider.get(),
        accountPropertyUtilProvider.get(), applicationCoroutineScopeProvider.get(),
        contextProvider.get(), applicationStateProvider.get(),
        coroutineDispatcherProviderProvider.get(), emailUtilProvider.get(),
        okHttpHelperProvider.get(), userUtilsProvider.get());
  }

  /**
   * Static counterpart of the constructor. Arguments pass straight through by position, so their
   * order must match the constructor's parameter list.
   */
  public static AppModule_ProvidesSendEmailViewModelFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider, Provider<Context> contextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<EmailUtil> emailUtilProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesSendEmailViewModelFactory(accountGeneralProvider,
        accountPropertyUtilProvider, applicationCoroutineScopeProvider, contextProvider,
        applicationStateProvider, coroutineDispatcherProviderProvider, emailUtilProvider,
        okHttpHelperProvider, userUtilsProvider);
  }

  /**
   * Lets a caller that already holds the nine resolved objects build the view model without
   * wrapping them in providers.
   */
  public static ViewModel providesSendEmailViewModel(AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, CoroutineScope applicationCoroutineScope,
      Context context, ApplicationState applicationState,
      CoroutineDispatcherProvider coroutineDispatcherProvider, EmailUtil emailUtil,
      OkHttpHelper okHttpHelper, UserUtils userUtils) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null never reaches the point of injection. Otherwise the module's result is returned
    // unchanged.
    return Preconditions.checkNotNullFromProvides(AppModule.providesSendEmailViewModel(
        accountGeneral, accountPropertyUtil, applicationCoroutineScope, context, applicationState,
        coroutineDispatcherProvider, emailUtil, okHttpHelper, userUtils));
  }
}
