/*
 * Gives Dagger a Handler made by VtServiceModule.providesHandler from the HandlerThread that its
 * one provider yields. Each get() asks that provider again and calls the module method again, so
 * no Handler is cached here. A null result from the module becomes a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;
import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesHandlerFactory implements Factory<Handler> {
  private final Provider<HandlerThread> handlerThreadProvider;

  public VtServiceModule_ProvidesHandlerFactory(Provider<HandlerThread> handlerThreadProvider) {
    this.handlerThreadProvider = handlerThreadProvider;
  }

  @Override
  public Handler get() {
    return providesHandler(handlerThreadProvider.get());
  }

  public static VtServiceModule_ProvidesHandlerFactory create(
      Provider<HandlerThread> handlerThreadProvider) {
    return new VtServiceModule_ProvidesHandlerFactory(handlerThreadProvider);
  }

  public static Handler providesHandler(HandlerThread handlerThread) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesHandler(handlerThread));
  }
}
