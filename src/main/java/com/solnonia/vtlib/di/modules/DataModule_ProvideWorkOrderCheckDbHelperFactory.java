/*
 * Supplies a WorkOrderCheckDbHelper by taking a Context from a provider and passing it to
 * DataModule.provideWorkOrderCheckDbHelper, rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWorkOrderCheckDbHelperFactory implements Factory<WorkOrderCheckDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideWorkOrderCheckDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkOrderCheckDbHelper get() {
    // The Context provider runs again on each call, and no helper is cached in this factory.
    return provideWorkOrderCheckDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideWorkOrderCheckDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideWorkOrderCheckDbHelperFactory(contextProvider);
  }

  public static WorkOrderCheckDbHelper provideWorkOrderCheckDbHelper(Context context) {
    // Callers holding a Context may call this directly. A null from the module raises
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderCheckDbHelper(
        context));
  }
}
