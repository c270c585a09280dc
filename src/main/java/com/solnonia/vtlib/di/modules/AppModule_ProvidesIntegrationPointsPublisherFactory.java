/*
 * Supplies an IntegrationPointsPublisher, which AppModule assembles from a Context, an
 * EquipmentUtil and VtDevicePreferences. Construction only records the three providers. get()
 * resolves them in that order and forwards the results to the static method, which calls AppModule
 * and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesIntegrationPointsPublisherFactory implements Factory<IntegrationPointsPublisher> {
  private final Provider<Context> contextProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  public AppModule_ProvidesIntegrationPointsPublisherFactory(Provider<Context> contextProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    this.contextProvider = contextProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
  }

  /**
   * Each call repeats the full resolution and the module call. Any sharing of one publisher comes
   * from scoping outside this class.
   */
  @Override
  public IntegrationPointsPublisher get() {
    return providesIntegrationPointsPublisher(contextProvider.get(), equipmentUtilProvider.get(),
        vtDevicePreferencesProvider.get());
  }

  public static AppModule_ProvidesIntegrationPointsPublisherFactory create(
      Provider<Context> contextProvider, Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    return new AppModule_ProvidesIntegrationPointsPublisherFactory(contextProvider,
        equipmentUtilProvider, vtDevicePreferencesProvider);
  }

  /**
   * Can also be called directly with ready instances, skipping the providers entirely.
   */
  public static IntegrationPointsPublisher providesIntegrationPointsPublisher(Context context,
      EquipmentUtil equipmentUtil, VtDevicePreferences vtDevicePreferences) {
    // checkNotNullFromProvides turns a null from the module into an immediate
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesIntegrationPointsPublisher(
        context, equipmentUtil, vtDevicePreferences));
  }
}
