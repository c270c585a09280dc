/*
 * Supplies the DVIR history presenter. It takes eight collaborators from their own providers and
 * passes them to DvirHistoryFragmentModule.provideDvirHistoryPresenter. Each provider is stored in
 * a final field by the constructor or by create. Each get() asks all eight providers and builds a
 * new presenter through the module. The static provideDvirHistoryPresenter lets callers that
 * already hold the instances skip the providers, and it rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dvir.DvirHistoryContract;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory implements Factory<DvirHistoryContract.Presenter> {
  /**
   * All eight fields hold providers, not values, so no collaborator is created until get() runs.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<DvirHistoryContract.View> viewProvider;

  private final Provider<DvirFormHistoryApiRequest> dvirFormHistoryApiRequestProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * The field name doubles Provider because the dependency is itself a
   * CoroutineDispatcherProvider, wrapped in a Provider like the others.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  /**
   * Supplies the CoroutineScope handed to the presenter. Its lifetime is set by whoever binds it,
   * not by this factory.
   */
  private final Provider<CoroutineScope> appScopeProvider;

  public DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory(
      Provider<Context> appContextProvider, Provider<DvirHistoryContract.View> viewProvider,
      Provider<DvirFormHistoryApiRequest> dvirFormHistoryApiRequestProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProviderProvider,
      Provider<CoroutineScope> appScopeProvider) {
    this.appContextProvider = appContextProvider;
    this.viewProvider = viewProvider;
    this.dvirFormHistoryApiRequestProvider = dvirFormHistoryApiRequestProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public DvirHistoryContract.Presenter get() {
    // Java evaluates the arguments left to right, so the providers run from the app Context
    // through to the scope. If one throws, the remaining providers are not asked and no presenter
    // is built.
    return provideDvirHistoryPresenter(appContextProvider.get(), viewProvider.get(),
        dvirFormHistoryApiRequestProvider.get(), equipmentUtilProvider.get(),
        networkUtilsProvider.get(), userUtilsProvider.get(), dispatcherProviderProvider.get(),
        appScopeProvider.get());
  }

  public static DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory create(
      Provider<Context> appContextProvider, Provider<DvirHistoryContract.View> viewProvider,
      Provider<DvirFormHistoryApiRequest> dvirFormHistoryApiRequestProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProviderProvider,
      Provider<CoroutineScope> appScopeProvider) {
    // Only forwards to the constructor. The argument order must match the constructor's, because
    // all eight parameters are Providers differing only by type argument.
    return new DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory(appContextProvider,
        viewProvider, dvirFormHistoryApiRequestProvider, equipmentUtilProvider,
        networkUtilsProvider, userUtilsProvider, dispatcherProviderProvider, appScopeProvider);
  }

  public static DvirHistoryContract.Presenter provideDvirHistoryPresenter(Context appContext,
      DvirHistoryContract.View view, DvirFormHistoryApiRequest dvirFormHistoryApiRequest,
      EquipmentUtil equipmentUtil, NetworkUtils networkUtils, UserUtils userUtils,
      CoroutineDispatcherProvider dispatcherProvider, CoroutineScope appScope) {
    // Delegates to the module, which builds a new DvirHistoryPresenter. A null result raises
    // NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(DvirHistoryFragmentModule.provideDvirHistoryPresenter(
        appContext, view, dvirFormHistoryApiRequest, equipmentUtil, networkUtils, userUtils,
        dispatcherProvider, appScope));
  }
}
