/*
 * Supplies an AssetDbHelper by passing a Context from the injected provider to
 * DataModule.provideAssetDbHelper and null-checking the result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.AssetDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideAssetDbHelperFactory implements Factory<AssetDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideAssetDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AssetDbHelper get() {
    // Each call asks the provider for a Context and calls the module method again. This class
    // keeps no helper between calls.
    return provideAssetDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideAssetDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideAssetDbHelperFactory(contextProvider);
  }

  public static AssetDbHelper provideAssetDbHelper(Context context) {
    // If the module method returns null, checkNotNullFromProvides throws a NullPointerException,
    // so dependents never receive a null helper.
    return Preconditions.checkNotNullFromProvides(DataModule.provideAssetDbHelper(context));
  }
}
