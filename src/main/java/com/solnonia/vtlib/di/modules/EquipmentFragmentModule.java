/*
 * Supplies the equipment screen's presenter to the dependency graph, building it from the view
 * plus five shared services that the graph passes in.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;

import com.solnonia.drivertraq.equipment.manage.EquipmentContract;
import com.solnonia.drivertraq.equipment.manage.EquipmentPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.Module;
import dagger.Provides;

@Module
public abstract class EquipmentFragmentModule {

  @Provides
  static EquipmentContract.Presenter provideEquipmentPresenter(EquipmentContract.View view, ApplicationState appState, ContentResolver contentResolver, EquipmentUtil equipmentUtil, SchedulerProvider schedulerProvider, SyncHelper syncHelper) {
    // With no scope annotation and a fresh constructor call, every request for the presenter
    // yields a new instance tied to whichever view is supplied.
    return new EquipmentPresenter(view, appState, contentResolver, equipmentUtil, schedulerProvider, syncHelper);
  }
}
