/*
 * Supplies a WorkOrderMediaDbHelper by taking a Context from a provider and passing it to
 * DataModule.provideWorkOrderMediaDbHelper, rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWorkOrderMediaDbHelperFactory implements Factory<WorkOrderMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideWorkOrderMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkOrderMediaDbHelper get() {
    // The Context provider is asked on each call, and this factory keeps no helper between calls.
    return provideWorkOrderMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideWorkOrderMediaDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideWorkOrderMediaDbHelperFactory(contextProvider);
  }

  public static WorkOrderMediaDbHelper provideWorkOrderMediaDbHelper(Context context) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderMediaDbHelper(
        context));
  }
}
