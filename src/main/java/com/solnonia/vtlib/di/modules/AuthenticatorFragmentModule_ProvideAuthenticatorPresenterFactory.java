/*
 * Builds the login screen's presenter from nine dependencies, one of them the screen's View and
 * one an Intent. The providers are stored at construction. Each get() resolves them and passes
 * them by position to the static provideAuthenticatorPresenter, which calls
 * AuthenticatorFragmentModule.provideAuthenticatorPresenter and rejects null. Because the Intent
 * is resolved only inside get(), a presenter request made when that Intent cannot be produced
 * fails at the request, not when the factory is built.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.Intent;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.AuthenticatorContract;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes the presenter only through its contract interface, so the concrete
 * AuthenticatorPresenter type stays inside the module.
 */
public final class AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory implements Factory<AuthenticatorContract.Presenter> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountCreator> accountCreatorProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AuthenticatorContract.View> viewProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<Intent> intentProvider;

  /**
   * Holds all nine providers without calling any of them. Neither the view nor the Intent is
   * needed until a presenter is requested.
   */
  public AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory(
      Provider<Context> appContextProvider, Provider<AccountCreator> accountCreatorProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AuthenticatorContract.View> viewProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProviderProvider,
      Provider<Intent> intentProvider) {
    this.appContextProvider = appContextProvider;
    this.accountCreatorProvider = accountCreatorProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appStateProvider = appStateProvider;
    this.viewProvider = viewProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.intentProvider = intentProvider;
  }

  @Override
  public AuthenticatorContract.Presenter get() {
    // Resolves all nine providers in parameter order on every call, then builds a new presenter.
    // If the Intent comes from provideIntent, the fragment must be attached at this point or
    // requireActivity() will throw.
    return provideAuthenticatorPresenter(appContextProvider.get(), accountCreatorProvider.get(),
        accountGeneralProvider.get(), accountPropertyApiRequestProvider.get(),
        accountPropertyUtilProvider.get(), appStateProvider.get(), viewProvider.get(),
        dispatcherProviderProvider.get(), intentProvider.get());
  }

  /**
   * Equivalent to the constructor. Keep the parameter order identical, because the arguments are
   * forwarded positionally.
   */
  public static AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory create(
      Provider<Context> appContextProvider, Provider<AccountCreator> accountCreatorProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AuthenticatorContract.View> viewProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProviderProvider,
      Provider<Intent> intentProvider) {
    return new AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory(appContextProvider,
        accountCreatorProvider, accountGeneralProvider, accountPropertyApiRequestProvider,
        accountPropertyUtilProvider, appStateProvider, viewProvider, dispatcherProviderProvider,
        intentProvider);
  }

  /**
   * Builds the presenter directly from already resolved objects, including an explicit View and
   * Intent. This is useful when no provider graph is at hand.
   */
  public static AuthenticatorContract.Presenter provideAuthenticatorPresenter(Context appContext,
      AccountCreator accountCreator, AccountGeneral accountGeneral,
      AccountPropertyApiRequest accountPropertyApiRequest, AccountPropertyUtil accountPropertyUtil,
      ApplicationState appState, AuthenticatorContract.View view,
      CoroutineDispatcherProvider dispatcherProvider, Intent intent) {
    // The module method always constructs a new presenter, but checkNotNullFromProvides still
    // throws a NullPointerException should it ever return null.
    return Preconditions.checkNotNullFromProvides(AuthenticatorFragmentModule.provideAuthenticatorPresenter(
        appContext, accountCreator, accountGeneral, accountPropertyApiRequest, accountPropertyUtil,
        appState, view, dispatcherProvider, intent));
  }
}
