/*
 * Supplies a ContentResolver by passing a provider-supplied Context to
 * DataModule.provideContentResolver and rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideContentResolverFactory implements Factory<ContentResolver> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideContentResolverFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    // A Context is requested anew on each call. Nothing is cached in this class.
    return provideContentResolver(contextProvider.get());
  }

  public static DataModule_ProvideContentResolverFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideContentResolverFactory(contextProvider);
  }

  public static ContentResolver provideContentResolver(Context context) {
    // A null from the module method becomes a NullPointerException instead of reaching dependents.
    return Preconditions.checkNotNullFromProvides(DataModule.provideContentResolver(context));
  }
}
