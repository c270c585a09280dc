/*
 * Adapts DataModule.provideAccountPropertyDbHelper to Dagger's Factory. Each get() takes a Context
 * and builds a new helper through the module, throwing NullPointerException if the module returns
 * null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideAccountPropertyDbHelperFactory implements Factory<AccountPropertyDbHelper> {
  /**
   * Held as a Provider, so the Context is resolved only when get() runs, not when the factory is
   * built.
   */
  private final Provider<Context> contextProvider;

  public DataModule_ProvideAccountPropertyDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountPropertyDbHelper get() {
    return provideAccountPropertyDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideAccountPropertyDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideAccountPropertyDbHelperFactory(contextProvider);
  }

  public static AccountPropertyDbHelper provideAccountPropertyDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideAccountPropertyDbHelper(
        context));
  }
}
