/*
 * Adapts EquipmentFragmentModule's presenter method to the javax.inject Provider interface, so the
 * graph can ask for a presenter on demand. The constructor stores one Provider per parameter. get
 * pulls a value from each Provider and passes the values through the static helper, which calls
 * the module method and rejects a null result. create only wraps the constructor.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;

import com.solnonia.drivertraq.equipment.manage.EquipmentContract;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EquipmentFragmentModule_ProvideEquipmentPresenterFactory implements Factory<EquipmentContract.Presenter> {
  /**
   * Each dependency is held as a Provider rather than a value, so it is resolved when get runs,
   * not when the factory is built.
   */
  private final Provider<EquipmentContract.View> viewProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<SchedulerProvider> schedulerProviderProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  public EquipmentFragmentModule_ProvideEquipmentPresenterFactory(
      Provider<EquipmentContract.View> viewProvider, Provider<ApplicationState> appStateProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<SchedulerProvider> schedulerProviderProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.viewProvider = viewProvider;
    this.appStateProvider = appStateProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.schedulerProviderProvider = schedulerProviderProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public EquipmentContract.Presenter get() {
    return provideEquipmentPresenter(viewProvider.get(), appStateProvider.get(),
        contentResolverProvider.get(), equipmentUtilProvider.get(), schedulerProviderProvider.get(),
        syncHelperProvider.get());
  }

  public static EquipmentFragmentModule_ProvideEquipmentPresenterFactory create(
      Provider<EquipmentContract.View> viewProvider, Provider<ApplicationState> appStateProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<SchedulerProvider> schedulerProviderProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new EquipmentFragmentModule_ProvideEquipmentPresenterFactory(viewProvider,
        appStateProvider, contentResolverProvider, equipmentUtilProvider, schedulerProviderProvider,
        syncHelperProvider);
  }

  /**
   * Static, so a caller that already holds plain values can build the presenter without any
   * Providers, while still getting the null check.
   */
  public static EquipmentContract.Presenter provideEquipmentPresenter(EquipmentContract.View view,
      ApplicationState appState, ContentResolver contentResolver, EquipmentUtil equipmentUtil,
      SchedulerProvider schedulerProvider, SyncHelper syncHelper) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null,
    // because the binding is not marked nullable.
    return Preconditions.checkNotNullFromProvides(EquipmentFragmentModule.provideEquipmentPresenter(
        view, appState, contentResolver, equipmentUtil, schedulerProvider, syncHelper));
  }
}
