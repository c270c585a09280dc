/*
 * Supplies an OkHttp Interceptor built by NetModule.provideReceivedCookiesInterceptor from an
 * AccountGeneral, which get() fetches from its provider on every call. The static provide method
 * applies the same null check for callers that already hold an AccountGeneral, so both paths
 * reject a null interceptor with a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetModule_ProvideReceivedCookiesInterceptorFactory implements Factory<Interceptor> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  public NetModule_ProvideReceivedCookiesInterceptorFactory(
      Provider<AccountGeneral> accountGeneralProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
  }

  @Override
  public Interceptor get() {
    return provideReceivedCookiesInterceptor(accountGeneralProvider.get());
  }

  public static NetModule_ProvideReceivedCookiesInterceptorFactory create(
      Provider<AccountGeneral> accountGeneralProvider) {
    return new NetModule_ProvideReceivedCookiesInterceptorFactory(accountGeneralProvider);
  }

  public static Interceptor provideReceivedCookiesInterceptor(AccountGeneral accountGeneral) {
    return Preconditions.checkNotNullFromProvides(NetModule.provideReceivedCookiesInterceptor(
        accountGeneral));
  }
}
