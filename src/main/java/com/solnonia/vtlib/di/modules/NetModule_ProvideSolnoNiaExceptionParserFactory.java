/*
 * Supplies a SolnoNiaExceptionParser from NetModule with no inputs. The factory therefore has no
 * state, and create() hands out one shared instance instead of a new one each time.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetModule_ProvideSolnoNiaExceptionParserFactory implements Factory<SolnoNiaExceptionParser> {
  @Override
  public SolnoNiaExceptionParser get() {
    return provideSolnoNiaExceptionParser();
  }

  public static NetModule_ProvideSolnoNiaExceptionParserFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SolnoNiaExceptionParser provideSolnoNiaExceptionParser() {
    return Preconditions.checkNotNullFromProvides(NetModule.provideSolnoNiaExceptionParser());
  }

  /**
   * The JVM initializes this nested holder class only on first use of create(). That builds the
   * single instance lazily and thread-safely, without any locking written here.
   */
  private static final class InstanceHolder {
    private static final NetModule_ProvideSolnoNiaExceptionParserFactory INSTANCE = new NetModule_ProvideSolnoNiaExceptionParserFactory();
  }
}
