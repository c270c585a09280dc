/*
 * Produces a Handler for a HandlerThread: each get() resolves the thread provider and passes the
 * thread to VbusServiceModule.providesHandler, and checkNotNullFromProvides rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;
import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesHandlerFactory implements Factory<Handler> {
  private final Provider<HandlerThread> threadProvider;

  public VbusServiceModule_ProvidesHandlerFactory(Provider<HandlerThread> threadProvider) {
    this.threadProvider = threadProvider;
  }

  @Override
  public Handler get() {
    // The thread is taken from its provider at call time, so that provider's scoping decides
    // whether handlers share one thread.
    return providesHandler(threadProvider.get());
  }

  public static VbusServiceModule_ProvidesHandlerFactory create(
      Provider<HandlerThread> threadProvider) {
    return new VbusServiceModule_ProvidesHandlerFactory(threadProvider);
  }

  public static Handler providesHandler(HandlerThread thread) {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesHandler(thread));
  }
}
