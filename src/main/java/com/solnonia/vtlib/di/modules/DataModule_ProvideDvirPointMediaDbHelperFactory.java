/*
 * Supplies DvirPointMediaDbHelper objects by resolving the Context provider inside get() and
 * passing the context to DataModule.provideDvirPointMediaDbHelper. The static method is also
 * usable by callers that already hold a Context.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirPointMediaDbHelperFactory implements Factory<DvirPointMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirPointMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirPointMediaDbHelper get() {
    return provideDvirPointMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirPointMediaDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirPointMediaDbHelperFactory(contextProvider);
  }

  public static DvirPointMediaDbHelper provideDvirPointMediaDbHelper(Context context) {
    // A null helper from the module method is turned into a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirPointMediaDbHelper(
        context));
  }
}
