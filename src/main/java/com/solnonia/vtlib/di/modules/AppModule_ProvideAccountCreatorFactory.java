/*
 * Dagger factory that builds the AccountCreator from eleven dependencies: context, account
 * settings, app state, device preferences, four API requests, the user database helper, the server
 * authenticator and the sync helper. The constructor and create only store providers, and nothing
 * is resolved until get, which reads all eleven and passes them in order to
 * AppModule.provideAccountCreator. The static provideAccountCreator does the same with ready
 * instances and rejects a null result. Whether each get yields a new AccountCreator depends on
 * what AppModule returns and how the graph wraps this factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAccountCreatorFactory implements Factory<AccountCreator> {
  /**
   * Each field is a Provider rather than a value, so dependencies are fetched only when get runs,
   * not when the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<AccountDetailsApiRequest> accountDetailsApiRequestProvider;

  private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

  private final Provider<MyUserApiRequest> myUserApiRequestProvider;

  private final Provider<UserApiRequest> userApiRequestProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Takes the providers in the same order as the parameters of AppModule.provideAccountCreator,
   * and get follows that order one-to-one.
   */
  public AppModule_ProvideAccountCreatorFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<AccountDetailsApiRequest> accountDetailsApiRequestProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<MyUserApiRequest> myUserApiRequestProvider,
      Provider<UserApiRequest> userApiRequestProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.accountDetailsApiRequestProvider = accountDetailsApiRequestProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.myUserApiRequestProvider = myUserApiRequestProvider;
    this.userApiRequestProvider = userApiRequestProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.solnoNiaServerAuthenticatorProvider = solnoNiaServerAuthenticatorProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  /**
   * Calls each provider's get exactly once per invocation, left to right, so a provider that
   * creates on demand does so here; if any provider throws, no AccountCreator is made.
   */
  @Override
  public AccountCreator get() {
    return provideAccountCreator(contextProvider.get(), accountGeneralProvider.get(),
        applicationStateProvider.get(), vtDevicePreferencesProvider.get(),
        accountDetailsApiRequestProvider.get(), accountPropertyApiRequestProvider.get(),
        myUserApiRequestProvider.get(), userApiRequestProvider.get(), userDbHelperProvider.get(),
        solnoNiaServerAuthenticatorProvider.get(), syncHelperProvider.get());
  }

  /**
   * Static counterpart of the constructor with the identical parameter list; it adds no caching or
   * checks.
   */
  public static AppModule_ProvideAccountCreatorFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<AccountDetailsApiRequest> accountDetailsApiRequestProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<MyUserApiRequest> myUserApiRequestProvider,
      Provider<UserApiRequest> userApiRequestProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new AppModule_ProvideAccountCreatorFactory(contextProvider, accountGeneralProvider,
        applicationStateProvider, vtDevicePreferencesProvider, accountDetailsApiRequestProvider,
        accountPropertyApiRequestProvider, myUserApiRequestProvider, userApiRequestProvider,
        userDbHelperProvider, solnoNiaServerAuthenticatorProvider, syncHelperProvider);
  }

  /**
   * Entry point for callers that already hold the eleven instances; it skips providers entirely
   * but applies the same null check to the module's result.
   */
  public static AccountCreator provideAccountCreator(Context context, AccountGeneral accountGeneral,
      ApplicationState applicationState, VtDevicePreferences vtDevicePreferences,
      AccountDetailsApiRequest accountDetailsApiRequest,
      AccountPropertyApiRequest accountPropertyApiRequest, MyUserApiRequest myUserApiRequest,
      UserApiRequest userApiRequest, UserDbHelper userDbHelper,
      SolnoNiaServerAuthenticator solnoNiaServerAuthenticator, SyncHelper syncHelper) {
    // checkNotNullFromProvides turns a null from AppModule.provideAccountCreator into a
    // NullPointerException here, instead of letting null reach an injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAccountCreator(context,
        accountGeneral, applicationState, vtDevicePreferences, accountDetailsApiRequest,
        accountPropertyApiRequest, myUserApiRequest, userApiRequest, userDbHelper,
        solnoNiaServerAuthenticator, syncHelper));
  }
}
