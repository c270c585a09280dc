/*
 * Supplies the CoroutineDispatcherProvider from AppModule.provideCoroutineDispatcherProvider,
 * which takes no inputs, so every create() call returns one shared factory instance that holds no
 * state.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideCoroutineDispatcherProviderFactory implements Factory<CoroutineDispatcherProvider> {
  @Override
  public CoroutineDispatcherProvider get() {
    return provideCoroutineDispatcherProvider();
  }

  public static AppModule_ProvideCoroutineDispatcherProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcherProvider provideCoroutineDispatcherProvider() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideCoroutineDispatcherProvider());
  }

  /**
   * The holder class is initialised only when INSTANCE is first accessed, and the JVM does this
   * once even under concurrent access, so the shared factory is created lazily without explicit
   * locking.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideCoroutineDispatcherProviderFactory INSTANCE = new AppModule_ProvideCoroutineDispatcherProviderFactory();
  }
}
