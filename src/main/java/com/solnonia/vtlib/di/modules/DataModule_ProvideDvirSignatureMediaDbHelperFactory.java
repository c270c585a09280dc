/*
 * Supplies DvirSignatureMediaDbHelper objects by taking a Context from its provider on each get()
 * and forwarding it to DataModule.provideDvirSignatureMediaDbHelper. The static method gives the
 * same result to callers that pass a Context themselves.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirSignatureMediaDbHelperFactory implements Factory<DvirSignatureMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirSignatureMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirSignatureMediaDbHelper get() {
    return provideDvirSignatureMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirSignatureMediaDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirSignatureMediaDbHelperFactory(contextProvider);
  }

  public static DvirSignatureMediaDbHelper provideDvirSignatureMediaDbHelper(Context context) {
    // If the module returns null, this throws NullPointerException instead of injecting null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirSignatureMediaDbHelper(
        context));
  }
}
