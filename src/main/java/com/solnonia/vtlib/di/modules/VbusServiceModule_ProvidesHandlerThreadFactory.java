/*
 * Supplies the HandlerThread; because it needs no inputs, one shared factory instance serves all
 * create() calls.
 */
package com.solnonia.vtlib.di.modules;

import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VbusServiceModule_ProvidesHandlerThreadFactory implements Factory<HandlerThread> {
  @Override
  public HandlerThread get() {
    return providesHandlerThread();
  }

  public static VbusServiceModule_ProvidesHandlerThreadFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HandlerThread providesHandlerThread() {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesHandlerThread());
  }

  private static final class InstanceHolder {
    /**
     * The JVM initializes this holder class on first access, so INSTANCE is built once, lazily,
     * without explicit locking.
     */
    private static final VbusServiceModule_ProvidesHandlerThreadFactory INSTANCE = new VbusServiceModule_ProvidesHandlerThreadFactory();
  }
}
