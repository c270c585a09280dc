/*
 * Dagger factory for the add-or-edit equipment presenter. It keeps providers for the view and the
 * EquipmentUtil, and each get reads both and hands them to the module method, so every call yields
 * a fresh presenter.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentContract;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory implements Factory<AddOrEditEquipmentContract.Presenter> {
  private final Provider<AddOrEditEquipmentContract.View> viewProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  public AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory(
      Provider<AddOrEditEquipmentContract.View> viewProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    this.viewProvider = viewProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
  }

  /**
   * Both providers are read on each call rather than at construction, so dependencies are resolved
   * only when a presenter is requested.
   */
  @Override
  public AddOrEditEquipmentContract.Presenter get() {
    return provideAddOrEditEquipmentPresent(viewProvider.get(), equipmentUtilProvider.get());
  }

  public static AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory create(
      Provider<AddOrEditEquipmentContract.View> viewProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    return new AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory(viewProvider,
        equipmentUtilProvider);
  }

  /**
   * Usable without providers; checkNotNullFromProvides throws NullPointerException if the module
   * method returns null.
   */
  public static AddOrEditEquipmentContract.Presenter provideAddOrEditEquipmentPresent(
      AddOrEditEquipmentContract.View view, EquipmentUtil equipmentUtil) {
    return Preconditions.checkNotNullFromProvides(AddOrEditEquipmentDialogModule.provideAddOrEditEquipmentPresent(
        view, equipmentUtil));
  }
}
