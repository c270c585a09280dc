/*
 * Supplies DvirFormRecordDbHelper objects from a Context, a DvirAreaDbHelper and a
 * DvirFormMediaDbHelper, held as providers and resolved only when get() runs. The resolved values
 * go straight to DataModule.provideDvirFormRecordDbHelper through the static method. Callers that
 * already have the three objects can also use that method directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormRecordDbHelperFactory implements Factory<DvirFormRecordDbHelper> {
  private final Provider<Context> contextProvider;

  /**
   * The area helper is held as a provider, so building the factory does not resolve it; only get()
   * does.
   */
  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

  public DataModule_ProvideDvirFormRecordDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
  }

  @Override
  public DvirFormRecordDbHelper get() {
    // Arguments resolve in parameter order, so a failure in the context provider stops the two
    // helper providers from being asked at all.
    return provideDvirFormRecordDbHelper(contextProvider.get(), dvirAreaDbHelperProvider.get(),
        dvirFormMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirFormRecordDbHelperFactory create(
      Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    return new DataModule_ProvideDvirFormRecordDbHelperFactory(contextProvider,
        dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
  }

  public static DvirFormRecordDbHelper provideDvirFormRecordDbHelper(Context context,
      DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
    // Fails with NullPointerException when the module returns null, which keeps null out of the
    // graph.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormRecordDbHelper(context,
        dvirAreaDbHelper, dvirFormMediaDbHelper));
  }
}
