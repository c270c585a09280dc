/*
 * Gives Dagger the HandlerThread from VtServiceModule.providesHandlerThread and rejects a null
 * result. The factory needs no inputs, so one shared factory object serves all callers.
 */
package com.solnonia.vtlib.di.modules;

import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VtServiceModule_ProvidesHandlerThreadFactory implements Factory<HandlerThread> {
  @Override
  public HandlerThread get() {
    return providesHandlerThread();
  }

  public static VtServiceModule_ProvidesHandlerThreadFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HandlerThread providesHandlerThread() {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesHandlerThread());
  }

  /**
   * Holder idiom: the JVM creates INSTANCE once, on the first create() call, and class
   * initialization makes that creation thread safe.
   */
  private static final class InstanceHolder {
    private static final VtServiceModule_ProvidesHandlerThreadFactory INSTANCE = new VtServiceModule_ProvidesHandlerThreadFactory();
  }
}
