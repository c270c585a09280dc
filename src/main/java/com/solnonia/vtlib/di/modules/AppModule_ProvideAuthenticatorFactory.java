/*
 * Supplies a SolnoNiaServerAuthenticator by taking a Context, an AppUtils and an OkHttpHelper from
 * three providers and passing them to AppModule.provideAuthenticator. The providers are fixed at
 * construction. Each get() asks all three for a value, in that order, and the factory keeps no
 * result between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.util.AppUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAuthenticatorFactory implements Factory<SolnoNiaServerAuthenticator> {
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  public AppModule_ProvideAuthenticatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
  }

  @Override
  public SolnoNiaServerAuthenticator get() {
    // Arguments are evaluated left to right, so if one provider throws, the providers after it are
    // not asked.
    return provideAuthenticator(contextProvider.get(), appUtilsProvider.get(),
        okHttpHelperProvider.get());
  }

  public static AppModule_ProvideAuthenticatorFactory create(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    return new AppModule_ProvideAuthenticatorFactory(contextProvider, appUtilsProvider,
        okHttpHelperProvider);
  }

  public static SolnoNiaServerAuthenticator provideAuthenticator(Context context, AppUtils appUtils,
      OkHttpHelper okHttpHelper) {
    // If AppModule.provideAuthenticator returns null, this throws a NullPointerException instead
    // of passing null to the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAuthenticator(context, appUtils,
        okHttpHelper));
  }
}
