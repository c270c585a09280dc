/*
 * Supplies LoggedInUserDbHelper objects by resolving the Context provider inside get() and passing
 * the context to DataModule.provideLoggedInUserDbHelper. The static method serves callers that
 * already hold a Context.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideLoggedInUserDbHelperFactory implements Factory<LoggedInUserDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideLoggedInUserDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LoggedInUserDbHelper get() {
    return provideLoggedInUserDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideLoggedInUserDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideLoggedInUserDbHelperFactory(contextProvider);
  }

  public static LoggedInUserDbHelper provideLoggedInUserDbHelper(Context context) {
    // If the module method returns null, this throws NullPointerException instead of handing null
    // to the caller.
    return Preconditions.checkNotNullFromProvides(DataModule.provideLoggedInUserDbHelper(context));
  }
}
