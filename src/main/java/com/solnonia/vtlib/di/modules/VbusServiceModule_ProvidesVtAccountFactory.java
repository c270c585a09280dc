/*
 * Derives an IUserSession from ApplicationState via VbusServiceModule.providesVtAccount, resolving
 * the state on each get() and rejecting a null session.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.model.IUserSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesVtAccountFactory implements Factory<IUserSession> {
  private final Provider<ApplicationState> applicationStateProvider;

  public VbusServiceModule_ProvidesVtAccountFactory(
      Provider<ApplicationState> applicationStateProvider) {
    this.applicationStateProvider = applicationStateProvider;
  }

  @Override
  public IUserSession get() {
    // ApplicationState is fetched when get() runs, not when the factory is built.
    return providesVtAccount(applicationStateProvider.get());
  }

  public static VbusServiceModule_ProvidesVtAccountFactory create(
      Provider<ApplicationState> applicationStateProvider) {
    return new VbusServiceModule_ProvidesVtAccountFactory(applicationStateProvider);
  }

  public static IUserSession providesVtAccount(ApplicationState applicationState) {
    // If the module method returns null, for instance when the state holds no session,
    // checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVtAccount(
        applicationState));
  }
}
