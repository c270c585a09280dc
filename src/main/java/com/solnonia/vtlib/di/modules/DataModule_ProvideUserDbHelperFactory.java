/*
 * Supplies a UserDbHelper by taking a Context from a provider and passing it to
 * DataModule.provideUserDbHelper, rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.UserDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideUserDbHelperFactory implements Factory<UserDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideUserDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserDbHelper get() {
    // The Context is fetched fresh on each call, and no helper is cached here.
    return provideUserDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideUserDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideUserDbHelperFactory(contextProvider);
  }

  public static UserDbHelper provideUserDbHelper(Context context) {
    // A null from the module method raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserDbHelper(context));
  }
}
