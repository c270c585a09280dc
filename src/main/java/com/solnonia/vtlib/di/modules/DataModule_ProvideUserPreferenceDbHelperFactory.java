/*
 * Supplies a UserPreferenceDbHelper by taking a Context from a provider and passing it to
 * DataModule.provideUserPreferenceDbHelper, which must not return null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideUserPreferenceDbHelperFactory implements Factory<UserPreferenceDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideUserPreferenceDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserPreferenceDbHelper get() {
    // The Context provider is asked on each call, and this factory keeps no helper between calls.
    return provideUserPreferenceDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideUserPreferenceDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideUserPreferenceDbHelperFactory(contextProvider);
  }

  public static UserPreferenceDbHelper provideUserPreferenceDbHelper(Context context) {
    // Callers holding a Context can use this directly. A null from the module raises
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserPreferenceDbHelper(
        context));
  }
}
