/*
 * Supplies DvirFormDbHelper objects to a Dagger graph from a Context, a DvirAreaDbHelper and a
 * DvirFormMediaDbHelper. It stores a provider for each dependency and resolves them only inside
 * get(). It then passes the three values to DataModule.provideDvirFormDbHelper through the static
 * provideDvirFormDbHelper. Callers that already hold all three objects can call that static method
 * directly and get the same null check without building a factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormDbHelperFactory implements Factory<DvirFormDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

  public DataModule_ProvideDvirFormDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
  }

  @Override
  public DvirFormDbHelper get() {
    // Each call resolves all three providers again, left to right. Whether that yields fresh or
    // shared objects depends on those providers, not on this factory.
    return provideDvirFormDbHelper(contextProvider.get(), dvirAreaDbHelperProvider.get(),
        dvirFormMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirFormDbHelperFactory create(Provider<Context> contextProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    return new DataModule_ProvideDvirFormDbHelperFactory(contextProvider, dvirAreaDbHelperProvider,
        dvirFormMediaDbHelperProvider);
  }

  public static DvirFormDbHelper provideDvirFormDbHelper(Context context,
      DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
    // A null result from the module method becomes a NullPointerException here, so get() never
    // returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormDbHelper(context,
        dvirAreaDbHelper, dvirFormMediaDbHelper));
  }
}
