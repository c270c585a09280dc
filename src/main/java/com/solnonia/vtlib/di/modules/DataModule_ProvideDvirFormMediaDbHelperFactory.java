/*
 * Supplies DvirFormMediaDbHelper objects by resolving the Context provider on each get() and
 * passing that context to DataModule.provideDvirFormMediaDbHelper. The static method gives callers
 * that already hold a Context the same path.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormMediaDbHelperFactory implements Factory<DvirFormMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirFormMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirFormMediaDbHelper get() {
    return provideDvirFormMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirFormMediaDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirFormMediaDbHelperFactory(contextProvider);
  }

  public static DvirFormMediaDbHelper provideDvirFormMediaDbHelper(Context context) {
    // If the module method returns null, this throws NullPointerException instead of letting null
    // reach the injection site.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormMediaDbHelper(context));
  }
}
