/*
 * Provides a CredentialValidator to a Dagger graph, built by AppModule.providesCredentialValidator
 * from five dependencies. These are context, AccountGeneral, device preferences, the
 * user-preference database helper and a server authenticator. create() stores five providers, and
 * each get() resolves them in declaration order before calling the static builder. The static
 * builder calls the module and rejects null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesCredentialValidatorFactory implements Factory<CredentialValidator> {
  /**
   * Providers are stored rather than values, so the authenticator and database helper are not
   * requested until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider;

  private final Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider;

  /**
   * Stores the five providers one to one. All types differ, so an argument placed in the wrong
   * slot is a compile error.
   */
  public AppModule_ProvidesCredentialValidatorFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.userPreferenceDbHelperProvider = userPreferenceDbHelperProvider;
    this.solnoNiaServerAuthenticatorProvider = solnoNiaServerAuthenticatorProvider;
  }

  /**
   * Each call resolves all five providers again and calls the module again. No instance is held
   * here between calls.
   */
  @Override
  public CredentialValidator get() {
    // Resolution runs left to right, context first and authenticator last. If the database-helper
    // provider throws, the authenticator is never requested.
    return providesCredentialValidator(contextProvider.get(), accountGeneralProvider.get(),
        vtDevicePreferencesProvider.get(), userPreferenceDbHelperProvider.get(),
        solnoNiaServerAuthenticatorProvider.get());
  }

  public static AppModule_ProvidesCredentialValidatorFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider) {
    return new AppModule_ProvidesCredentialValidatorFactory(contextProvider, accountGeneralProvider,
        vtDevicePreferencesProvider, userPreferenceDbHelperProvider,
        solnoNiaServerAuthenticatorProvider);
  }

  /**
   * Direct path for callers that already hold the five values, sharing the module call and null
   * check with get().
   */
  public static CredentialValidator providesCredentialValidator(Context context,
      AccountGeneral accountGeneral, VtDevicePreferences vtDevicePreferences,
      UserPreferenceDbHelper userPreferenceDbHelper,
      SolnoNiaServerAuthenticator solnoNiaServerAuthenticator) {
    // checkNotNullFromProvides throws NullPointerException on a null result, so get() never
    // returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCredentialValidator(context,
        accountGeneral, vtDevicePreferences, userPreferenceDbHelper, solnoNiaServerAuthenticator));
  }
}
