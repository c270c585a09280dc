/*
 * Provides an IntegrationPointsDvirHelper that AppModule builds from a DvirFormDbHelper, a
 * DvirUtil and an EquipmentUtil. The three providers are stored at construction and resolved only
 * inside get(), in that order, before the module call. The static method adds a null check on the
 * result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesIntegrationPointsDvirHelperFactory implements Factory<IntegrationPointsDvirHelper> {
  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  public AppModule_ProvidesIntegrationPointsDvirHelperFactory(
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
  }

  /**
   * Nothing is cached: every call fetches all three dependencies again and calls the module method
   * once more.
   */
  @Override
  public IntegrationPointsDvirHelper get() {
    return providesIntegrationPointsDvirHelper(dvirFormDbHelperProvider.get(),
        dvirUtilProvider.get(), equipmentUtilProvider.get());
  }

  /**
   * Has the same effect as the constructor, and the arguments are passed by position.
   */
  public static AppModule_ProvidesIntegrationPointsDvirHelperFactory create(
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    return new AppModule_ProvidesIntegrationPointsDvirHelperFactory(dvirFormDbHelperProvider,
        dvirUtilProvider, equipmentUtilProvider);
  }

  public static IntegrationPointsDvirHelper providesIntegrationPointsDvirHelper(
      DvirFormDbHelper dvirFormDbHelper, DvirUtil dvirUtil, EquipmentUtil equipmentUtil) {
    // Throws NullPointerException when the module returns null, so injection sites never receive
    // null from this binding.
    return Preconditions.checkNotNullFromProvides(AppModule.providesIntegrationPointsDvirHelper(
        dvirFormDbHelper, dvirUtil, equipmentUtil));
  }
}
