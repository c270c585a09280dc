/*
 * Factory with no inputs for the application CoroutineScope. create returns one shared factory
 * instance, which the holder class creates lazily on first use. Each get calls
 * AppModule.provideApplicationCoroutineScope again and rejects a null scope with
 * NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideApplicationCoroutineScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideApplicationCoroutineScope();
  }

  public static AppModule_ProvideApplicationCoroutineScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideApplicationCoroutineScope() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideApplicationCoroutineScope());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideApplicationCoroutineScopeFactory INSTANCE = new AppModule_ProvideApplicationCoroutineScopeFactory();
  }
}
