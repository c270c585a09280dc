/*
 * Yields a UserUtils built from a UserDbHelper and an AccountGeneral. get() resolves both
 * providers and delegates to AppModule.providesUserUtils through the static providesUserUtils,
 * which rejects null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesUserUtilsFactory implements Factory<UserUtils> {
  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  public AppModule_ProvidesUserUtilsFactory(Provider<UserDbHelper> userDbHelperProvider,
      Provider<AccountGeneral> accountGeneralProvider) {
    this.userDbHelperProvider = userDbHelperProvider;
    this.accountGeneralProvider = accountGeneralProvider;
  }

  @Override
  public UserUtils get() {
    // Both providers are resolved on each call, so the module receives current instances every
    // time.
    return providesUserUtils(userDbHelperProvider.get(), accountGeneralProvider.get());
  }

  public static AppModule_ProvidesUserUtilsFactory create(
      Provider<UserDbHelper> userDbHelperProvider,
      Provider<AccountGeneral> accountGeneralProvider) {
    return new AppModule_ProvidesUserUtilsFactory(userDbHelperProvider, accountGeneralProvider);
  }

  public static UserUtils providesUserUtils(UserDbHelper userDbHelper,
      AccountGeneral accountGeneral) {
    // checkNotNullFromProvides turns a null module result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesUserUtils(userDbHelper,
        accountGeneral));
  }
}
