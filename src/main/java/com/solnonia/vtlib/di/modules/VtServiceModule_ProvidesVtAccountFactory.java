/*
 * Gives Dagger the IUserSession that VtServiceModule.providesVtAccount builds from the
 * ApplicationState. get() asks the state provider on each call and forwards the state through the
 * static method. There, a null session from the module becomes a NullPointerException, and nothing
 * is cached between calls.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.model.IUserSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesVtAccountFactory implements Factory<IUserSession> {
  private final Provider<ApplicationState> applicationStateProvider;

  public VtServiceModule_ProvidesVtAccountFactory(
      Provider<ApplicationState> applicationStateProvider) {
    this.applicationStateProvider = applicationStateProvider;
  }

  @Override
  public IUserSession get() {
    return providesVtAccount(applicationStateProvider.get());
  }

  public static VtServiceModule_ProvidesVtAccountFactory create(
      Provider<ApplicationState> applicationStateProvider) {
    return new VtServiceModule_ProvidesVtAccountFactory(applicationStateProvider);
  }

  /**
   * Static, so a session can be built directly from an ApplicationState already in hand.
   */
  public static IUserSession providesVtAccount(ApplicationState applicationState) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesVtAccount(
        applicationState));
  }
}
