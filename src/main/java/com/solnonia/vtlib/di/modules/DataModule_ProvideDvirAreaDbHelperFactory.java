/*
 * Supplies a DvirAreaDbHelper built from a Context and a DvirPointDbHelper. Both are taken from
 * injected providers and passed to DataModule.provideDvirAreaDbHelper, and the result is
 * null-checked.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirAreaDbHelperFactory implements Factory<DvirAreaDbHelper> {
  private final Provider<Context> contextProvider;

  /**
   * Unlike the other helper factories here, this one needs a second helper. Resolving a
   * DvirAreaDbHelper therefore also resolves a DvirPointDbHelper first.
   */
  private final Provider<DvirPointDbHelper> dvirPointDbHelperProvider;

  public DataModule_ProvideDvirAreaDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirPointDbHelper> dvirPointDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirPointDbHelperProvider = dvirPointDbHelperProvider;
  }

  @Override
  public DvirAreaDbHelper get() {
    // The Context provider is asked before the DvirPointDbHelper provider. If the Context lookup
    // throws, no point helper is requested.
    return provideDvirAreaDbHelper(contextProvider.get(), dvirPointDbHelperProvider.get());
  }

  /**
   * Same effect as the constructor with the same two providers.
   */
  public static DataModule_ProvideDvirAreaDbHelperFactory create(Provider<Context> contextProvider,
      Provider<DvirPointDbHelper> dvirPointDbHelperProvider) {
    return new DataModule_ProvideDvirAreaDbHelperFactory(contextProvider,
        dvirPointDbHelperProvider);
  }

  /**
   * Static path for callers that already hold both the Context and the point helper.
   */
  public static DvirAreaDbHelper provideDvirAreaDbHelper(Context context,
      DvirPointDbHelper dvirPointDbHelper) {
    // A null DvirAreaDbHelper from the module method becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirAreaDbHelper(context,
        dvirPointDbHelper));
  }
}
