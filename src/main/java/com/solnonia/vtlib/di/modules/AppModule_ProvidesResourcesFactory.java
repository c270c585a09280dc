/*
 * Supplies the Resources that AppModule obtains from a Context, resolving the Context provider
 * only when get() runs.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesResourcesFactory implements Factory<Resources> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesResourcesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    // Resolves the Context on every call; nothing is cached.
    return providesResources(contextProvider.get());
  }

  public static AppModule_ProvidesResourcesFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesResourcesFactory(contextProvider);
  }

  public static Resources providesResources(Context context) {
    // A null Resources from the module raises NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(AppModule.providesResources(context));
  }
}
