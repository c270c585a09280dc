/*
 * Adapts NetModule's authentication Interceptor binding to a Provider. The stored Providers for
 * the context, AccountGeneral and the exception parser are resolved in get and handed to NetModule
 * through the static helper, which rejects a null result. create only wraps the constructor.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.authentication.util.AccountGeneral;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetModule_ProvideAuthenticationInterceptorFactory implements Factory<Interceptor> {
  /**
   * Kept as Providers so nothing is resolved until get runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<SolnoNiaExceptionParser> solnoNiaExceptionParserProvider;

  public NetModule_ProvideAuthenticationInterceptorFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<SolnoNiaExceptionParser> solnoNiaExceptionParserProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.solnoNiaExceptionParserProvider = solnoNiaExceptionParserProvider;
  }

  @Override
  public Interceptor get() {
    // Each call resolves the three providers in argument order and returns the Interceptor that
    // NetModule builds from them.
    return provideAuthenticationInterceptor(contextProvider.get(), accountGeneralProvider.get(),
        solnoNiaExceptionParserProvider.get());
  }

  public static NetModule_ProvideAuthenticationInterceptorFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<SolnoNiaExceptionParser> solnoNiaExceptionParserProvider) {
    return new NetModule_ProvideAuthenticationInterceptorFactory(contextProvider,
        accountGeneralProvider, solnoNiaExceptionParserProvider);
  }

  public static Interceptor provideAuthenticationInterceptor(Context context,
      AccountGeneral accountGeneral, SolnoNiaExceptionParser solnoNiaExceptionParser) {
    // If NetModule returns null, the call fails here with a NullPointerException instead of
    // handing null to the caller.
    return Preconditions.checkNotNullFromProvides(NetModule.provideAuthenticationInterceptor(
        context, accountGeneral, solnoNiaExceptionParser));
  }
}
