/*
 * Supplies a WorkOrderDbHelper built from a Context and a WorkOrderMediaDbHelper. Both come from
 * providers and are passed to DataModule.provideWorkOrderDbHelper, which must not return null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWorkOrderDbHelperFactory implements Factory<WorkOrderDbHelper> {
  private final Provider<Context> contextProvider;

  /**
   * This provider ties the work-order helper to the media helper, so building a WorkOrderDbHelper
   * also asks for a WorkOrderMediaDbHelper.
   */
  private final Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider;

  public DataModule_ProvideWorkOrderDbHelperFactory(Provider<Context> contextProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.workOrderMediaDbHelperProvider = workOrderMediaDbHelperProvider;
  }

  @Override
  public WorkOrderDbHelper get() {
    // The Context is fetched before the media helper, and both are fetched again on every call.
    return provideWorkOrderDbHelper(contextProvider.get(), workOrderMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideWorkOrderDbHelperFactory create(Provider<Context> contextProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider) {
    return new DataModule_ProvideWorkOrderDbHelperFactory(contextProvider,
        workOrderMediaDbHelperProvider);
  }

  public static WorkOrderDbHelper provideWorkOrderDbHelper(Context context,
      WorkOrderMediaDbHelper workOrderMediaDbHelper) {
    // Callers holding both instances can call this directly. A null from DataModule raises
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderDbHelper(context,
        workOrderMediaDbHelper));
  }
}
