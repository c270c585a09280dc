/*
 * Supplies AccountGeneral by passing a Context and an AccountManager to
 * AppModule.providesAccountGeneral. The AccountManager input has the same type as the result of
 * the AccountManager factory in this package, so a graph can feed one into the other.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import com.solnonia.vtlib.authentication.util.AccountGeneral;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAccountGeneralFactory implements Factory<AccountGeneral> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public AppModule_ProvidesAccountGeneralFactory(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public AccountGeneral get() {
    // Both providers are asked on every call, Context first, and this factory reuses nothing
    // between calls.
    return providesAccountGeneral(contextProvider.get(), accountManagerProvider.get());
  }

  public static AppModule_ProvidesAccountGeneralFactory create(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new AppModule_ProvidesAccountGeneralFactory(contextProvider, accountManagerProvider);
  }

  public static AccountGeneral providesAccountGeneral(Context context,
      AccountManager accountManager) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountGeneral(context,
        accountManager));
  }
}
