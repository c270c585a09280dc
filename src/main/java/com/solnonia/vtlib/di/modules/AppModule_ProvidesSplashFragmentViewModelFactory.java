/*
 * Produces the splash fragment's view model from ten dependencies, one of them a SyncHelper, the
 * same type that AppModule_ProvidesSyncHelperFactory yields. The providers are stored at
 * construction and resolved only when get() is called. get() then hands the resolved objects, in
 * declaration order, to the static providesSplashFragmentViewModel. That method delegates to
 * AppModule.providesSplashFragmentViewModel and fails on a null result. The class holds no other
 * state, so each get() repeats the whole resolution.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposed as a Factory<ViewModel>, so callers see only the base type and must cast to the concrete
 * splash view model themselves.
 */
public final class AppModule_ProvidesSplashFragmentViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<AccountCreator> accountCreatorProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Keeps references to all ten providers and touches none of them. Construction therefore
   * succeeds even if some dependency cannot yet be built.
   */
  public AppModule_ProvidesSplashFragmentViewModelFactory(
      Provider<ApplicationState> applicationStateProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<UserUtils> userUtilsProvider,
      Provider<AccountCreator> accountCreatorProvider, Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.applicationStateProvider = applicationStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.accountCreatorProvider = accountCreatorProvider;
    this.contextProvider = contextProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.userPreferenceDbHelperProvider = userPreferenceDbHelperProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public ViewModel get() {
    // Resolves the ten providers left to right on every call. The order matters only for side
    // effects or failures inside the providers, because the module receives all values together.
    // One throwing provider aborts the call.
    return providesSplashFragmentViewModel(applicationStateProvider.get(),
        accountGeneralProvider.get(), userUtilsProvider.get(), accountCreatorProvider.get(),
        contextProvider.get(), accountPropertyUtilProvider.get(),
        userPreferenceDbHelperProvider.get(), vtDevicePreferencesProvider.get(),
        coroutineDispatcherProviderProvider.get(), syncHelperProvider.get());
  }

  /**
   * Static factory method equivalent to the constructor. The ten providers are passed on
   * positionally, so adding a dependency means changing this list, the constructor and get()
   * together.
   */
  public static AppModule_ProvidesSplashFragmentViewModelFactory create(
      Provider<ApplicationState> applicationStateProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<UserUtils> userUtilsProvider,
      Provider<AccountCreator> accountCreatorProvider, Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new AppModule_ProvidesSplashFragmentViewModelFactory(applicationStateProvider,
        accountGeneralProvider, userUtilsProvider, accountCreatorProvider, contextProvider,
        accountPropertyUtilProvider, userPreferenceDbHelperProvider, vtDevicePreferencesProvider,
        coroutineDispatcherProviderProvider, syncHelperProvider);
  }

  /**
   * Accepts already resolved objects, so a caller can build the view model directly without going
   * through providers.
   */
  public static ViewModel providesSplashFragmentViewModel(ApplicationState applicationState,
      AccountGeneral accountGeneral, UserUtils userUtils, AccountCreator accountCreator,
      Context context, AccountPropertyUtil accountPropertyUtil,
      UserPreferenceDbHelper userPreferenceDbHelper, VtDevicePreferences vtDevicePreferences,
      CoroutineDispatcherProvider coroutineDispatcherProvider, SyncHelper syncHelper) {
    // If AppModule.providesSplashFragmentViewModel returns null, checkNotNullFromProvides throws a
    // NullPointerException instead of letting the null through.
    return Preconditions.checkNotNullFromProvides(AppModule.providesSplashFragmentViewModel(
        applicationState, accountGeneral, userUtils, accountCreator, context, accountPropertyUtil,
        userPreferenceDbHelper, vtDevicePreferences, coroutineDispatcherProvider, syncHelper));
  }
}
