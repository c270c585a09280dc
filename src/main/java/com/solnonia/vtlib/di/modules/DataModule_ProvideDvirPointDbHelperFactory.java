/*
 * Supplies DvirPointDbHelper objects from a Context and a DvirPointMediaDbHelper. Both are held as
 * providers and resolved inside get(), then passed to DataModule.provideDvirPointDbHelper through
 * the static method.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirPointDbHelperFactory implements Factory<DvirPointDbHelper> {
  private final Provider<Context> contextProvider;

  /**
   * Resolved on every get(), so the point helper receives whatever media helper that provider
   * yields at that moment.
   */
  private final Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

  public DataModule_ProvideDvirPointDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirPointMediaDbHelperProvider = dvirPointMediaDbHelperProvider;
  }

  @Override
  public DvirPointDbHelper get() {
    // The context is resolved first and the media helper second, before the module method runs.
    return provideDvirPointDbHelper(contextProvider.get(), dvirPointMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirPointDbHelperFactory create(Provider<Context> contextProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider) {
    return new DataModule_ProvideDvirPointDbHelperFactory(contextProvider,
        dvirPointMediaDbHelperProvider);
  }

  public static DvirPointDbHelper provideDvirPointDbHelper(Context context,
      DvirPointMediaDbHelper dvirPointMediaDbHelper) {
    // Throws NullPointerException when the module returns null, so the point helper handed out is
    // never null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirPointDbHelper(context,
        dvirPointMediaDbHelper));
  }
}
