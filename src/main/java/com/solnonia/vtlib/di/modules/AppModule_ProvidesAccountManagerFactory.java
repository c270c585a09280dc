/*
 * Supplies the platform AccountManager by passing the provided Context to
 * AppModule.providesAccountManager each time get() runs; the factory holds only the Context
 * provider.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAccountManagerFactory implements Factory<AccountManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesAccountManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    return providesAccountManager(contextProvider.get());
  }

  public static AppModule_ProvidesAccountManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesAccountManagerFactory(contextProvider);
  }

  public static AccountManager providesAccountManager(Context context) {
    // AppModule's result is checked for null, so a missing AccountManager shows up as a
    // NullPointerException at injection time.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountManager(context));
  }
}
