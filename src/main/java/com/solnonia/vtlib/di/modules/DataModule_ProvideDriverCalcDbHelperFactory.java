/*
 * Supplies a DriverCalcDbHelper by handing a provider-supplied Context to
 * DataModule.provideDriverCalcDbHelper and refusing a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverCalcDbHelperFactory implements Factory<DriverCalcDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDriverCalcDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DriverCalcDbHelper get() {
    // Fetches the Context and calls the module on every call. Whether callers share one helper
    // therefore depends on the module method or on the provider that wraps this factory.
    return provideDriverCalcDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDriverCalcDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDriverCalcDbHelperFactory(contextProvider);
  }

  public static DriverCalcDbHelper provideDriverCalcDbHelper(Context context) {
    // A null from the module method is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverCalcDbHelper(context));
  }
}
