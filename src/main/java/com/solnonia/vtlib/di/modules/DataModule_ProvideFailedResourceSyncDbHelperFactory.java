/*
 * Supplies FailedResourceSyncDbHelper objects by resolving its Context provider inside get() and
 * passing the context to DataModule.provideFailedResourceSyncDbHelper. The static method serves
 * callers that supply the Context themselves.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideFailedResourceSyncDbHelperFactory implements Factory<FailedResourceSyncDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideFailedResourceSyncDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FailedResourceSyncDbHelper get() {
    return provideFailedResourceSyncDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideFailedResourceSyncDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideFailedResourceSyncDbHelperFactory(contextProvider);
  }

  public static FailedResourceSyncDbHelper provideFailedResourceSyncDbHelper(Context context) {
    // A null helper from the module method causes NullPointerException here, so injection sites
    // never receive null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideFailedResourceSyncDbHelper(
        context));
  }
}
