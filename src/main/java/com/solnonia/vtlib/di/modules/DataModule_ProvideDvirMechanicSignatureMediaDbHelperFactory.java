/*
 * Produces a DvirMechanicSignatureMediaDbHelper from a single Context. get resolves the context
 * provider on every call and passes the context to DataModule's matching provide method, with a
 * null check on the result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirMechanicSignatureMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirMechanicSignatureMediaDbHelperFactory implements Factory<DvirMechanicSignatureMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirMechanicSignatureMediaDbHelperFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirMechanicSignatureMediaDbHelper get() {
    // No caching happens here, so each get call runs the module method again.
    return provideDvirMechanicSignatureMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirMechanicSignatureMediaDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirMechanicSignatureMediaDbHelperFactory(contextProvider);
  }

  public static DvirMechanicSignatureMediaDbHelper provideDvirMechanicSignatureMediaDbHelper(
      Context context) {
    // A null from the module method becomes an immediate NullPointerException rather than a null
    // dependency.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirMechanicSignatureMediaDbHelper(context));
  }
}
