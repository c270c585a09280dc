/*
 * Gives Dagger the IUserPreferenceUtil that VtServiceModule.providesUserPrefs builds from the user
 * session. get() resolves the session provider on every call and passes the session to the static
 * method. That method throws NullPointerException if the module returns null, and the factory
 * keeps no result between calls.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.IUserSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesUserPrefsFactory implements Factory<IUserPreferenceUtil> {
  private final Provider<IUserSession> sessionProvider;

  public VtServiceModule_ProvidesUserPrefsFactory(Provider<IUserSession> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public IUserPreferenceUtil get() {
    return providesUserPrefs(sessionProvider.get());
  }

  public static VtServiceModule_ProvidesUserPrefsFactory create(
      Provider<IUserSession> sessionProvider) {
    return new VtServiceModule_ProvidesUserPrefsFactory(sessionProvider);
  }

  public static IUserPreferenceUtil providesUserPrefs(IUserSession session) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesUserPrefs(session));
  }
}
