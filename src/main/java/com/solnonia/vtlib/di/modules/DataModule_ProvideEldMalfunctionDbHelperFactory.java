/*
 * Supplies EldMalfunctionDbHelper objects by resolving the Context provider on each get() and
 * handing the context to DataModule.provideEldMalfunctionDbHelper. The static method offers the
 * same path for callers that already have a Context.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideEldMalfunctionDbHelperFactory implements Factory<EldMalfunctionDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideEldMalfunctionDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EldMalfunctionDbHelper get() {
    return provideEldMalfunctionDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideEldMalfunctionDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideEldMalfunctionDbHelperFactory(contextProvider);
  }

  public static EldMalfunctionDbHelper provideEldMalfunctionDbHelper(Context context) {
    // Throws NullPointerException when the module method yields null, rather than passing null on.
    return Preconditions.checkNotNullFromProvides(DataModule.provideEldMalfunctionDbHelper(
        context));
  }
}
