/*
 * Supplies a VbusDataDbHelper by taking a Context from a provider and passing it to
 * DataModule.provideVbusDataDbHelper, rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideVbusDataDbHelperFactory implements Factory<VbusDataDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideVbusDataDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VbusDataDbHelper get() {
    // The Context is fetched on every call, and no helper is kept by this factory.
    return provideVbusDataDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideVbusDataDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideVbusDataDbHelperFactory(contextProvider);
  }

  public static VbusDataDbHelper provideVbusDataDbHelper(Context context) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideVbusDataDbHelper(context));
  }
}
