/*
 * Supplies a DriverDailyDbHelper by passing a Context from the injected provider to
 * DataModule.provideDriverDailyDbHelper and null-checking the value that comes back.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverDailyDbHelperFactory implements Factory<DriverDailyDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDriverDailyDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DriverDailyDbHelper get() {
    // The provider is asked for a Context on every call, and no helper instance is kept in this
    // class.
    return provideDriverDailyDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDriverDailyDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDriverDailyDbHelperFactory(contextProvider);
  }

  public static DriverDailyDbHelper provideDriverDailyDbHelper(Context context) {
    // A NullPointerException is thrown if the module method yields null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDbHelper(context));
  }
}
