/*
 * Supplies CheckUtil to a Dagger graph. Each get() resolves a work-order helper and a
 * work-order-check helper, then passes both to AppModule.providesCheckUtil through a null-checking
 * static method.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesCheckUtilFactory implements Factory<CheckUtil> {
  private final Provider<WorkOrderDbHelper> workOrderDbHelperProvider;

  private final Provider<WorkOrderCheckDbHelper> workOrderCheckDbHelperProvider;

  public AppModule_ProvidesCheckUtilFactory(Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<WorkOrderCheckDbHelper> workOrderCheckDbHelperProvider) {
    this.workOrderDbHelperProvider = workOrderDbHelperProvider;
    this.workOrderCheckDbHelperProvider = workOrderCheckDbHelperProvider;
  }

  /**
   * The work-order helper is resolved before the check helper. Both are requested again on every
   * call, since nothing is cached.
   */
  @Override
  public CheckUtil get() {
    return providesCheckUtil(workOrderDbHelperProvider.get(), workOrderCheckDbHelperProvider.get());
  }

  public static AppModule_ProvidesCheckUtilFactory create(
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<WorkOrderCheckDbHelper> workOrderCheckDbHelperProvider) {
    return new AppModule_ProvidesCheckUtilFactory(workOrderDbHelperProvider,
        workOrderCheckDbHelperProvider);
  }

  public static CheckUtil providesCheckUtil(WorkOrderDbHelper workOrderDbHelper,
      WorkOrderCheckDbHelper workOrderCheckDbHelper) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCheckUtil(workOrderDbHelper,
        workOrderCheckDbHelper));
  }
}
