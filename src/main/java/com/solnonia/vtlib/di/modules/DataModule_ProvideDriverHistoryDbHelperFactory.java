/*
 * Supplies a DriverHistoryDbHelper by passing a provider-supplied Context to
 * DataModule.provideDriverHistoryDbHelper and null-checking what it returns.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverHistoryDbHelperFactory implements Factory<DriverHistoryDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDriverHistoryDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DriverHistoryDbHelper get() {
    // A Context is fetched and the module is called on every invocation. This class stores no
    // helper, so any sharing comes from elsewhere.
    return provideDriverHistoryDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDriverHistoryDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDriverHistoryDbHelperFactory(contextProvider);
  }

  public static DriverHistoryDbHelper provideDriverHistoryDbHelper(Context context) {
    // A null helper from the module method raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverHistoryDbHelper(context));
  }
}
