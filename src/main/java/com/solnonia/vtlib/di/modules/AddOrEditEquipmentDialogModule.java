/*
 * Supplies the add-or-edit equipment presenter from the dialog's view and an EquipmentUtil. The
 * method has no scope annotation, so each request constructs a new AddOrEditEquipmentPresenter.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentContract;
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentPresenter;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.Module;
import dagger.Provides;

@Module
public abstract class AddOrEditEquipmentDialogModule {

  @Provides
  static AddOrEditEquipmentContract.Presenter provideAddOrEditEquipmentPresent(AddOrEditEquipmentContract.View view, EquipmentUtil equipmentUtil) {
    return new AddOrEditEquipmentPresenter(view, equipmentUtil);
  }
}
