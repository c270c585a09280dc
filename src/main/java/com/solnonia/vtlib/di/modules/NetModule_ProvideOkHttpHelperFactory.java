/*
 * Builds an OkHttpHelper for Dagger from seven inputs: a Context, an OkHttpClient, Android's
 * AccountManager, AccountGeneral, VtDevicePreferences, SolnoNiaExceptionParser and a
 * CoroutineDispatcherProvider. get() pulls each input from its stored provider and passes them to
 * the static provideOkHttpHelper, which calls NetModule and rejects null. Every ApiRequest factory
 * in this package also asks for an OkHttpHelper, so the inputs resolved here feed the request
 * objects those factories produce.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetModule_ProvideOkHttpHelperFactory implements Factory<OkHttpHelper> {
  private final Provider<Context> contextProvider;

  /**
   * The OkHttpClient arrives through its own provider, so the client is resolved only when get()
   * runs, not when this factory is created.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  /**
   * The exception parser is injected rather than made here.
   * NetModule_ProvideSolnoNiaExceptionParserFactory in this package is one factory that yields
   * this type.
   */
  private final Provider<SolnoNiaExceptionParser> solnoNiaExceptionParserProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvideOkHttpHelperFactory(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AccountManager> accountManagerProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<SolnoNiaExceptionParser> solnoNiaExceptionParserProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.solnoNiaExceptionParserProvider = solnoNiaExceptionParserProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public OkHttpHelper get() {
    // The seven providers are asked in argument order, left to right. If any of them throws, the
    // remaining ones are skipped and NetModule.provideOkHttpHelper is never called. Each call
    // repeats the whole sequence, because nothing is cached in this class.
    return provideOkHttpHelper(contextProvider.get(), okHttpClientProvider.get(),
        accountManagerProvider.get(), accountGeneralProvider.get(), devicePreferencesProvider.get(),
        solnoNiaExceptionParserProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvideOkHttpHelperFactory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AccountManager> accountManagerProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<SolnoNiaExceptionParser> solnoNiaExceptionParserProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvideOkHttpHelperFactory(contextProvider, okHttpClientProvider,
        accountManagerProvider, accountGeneralProvider, devicePreferencesProvider,
        solnoNiaExceptionParserProvider, coroutineDispatcherProviderProvider);
  }

  public static OkHttpHelper provideOkHttpHelper(Context context, OkHttpClient okHttpClient,
      AccountManager accountManager, AccountGeneral accountGeneral,
      VtDevicePreferences devicePreferences, SolnoNiaExceptionParser solnoNiaExceptionParser,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // A null helper from NetModule is rejected with a NullPointerException before any caller sees
    // it.
    return Preconditions.checkNotNullFromProvides(NetModule.provideOkHttpHelper(context,
        okHttpClient, accountManager, accountGeneral, devicePreferences, solnoNiaExceptionParser,
        coroutineDispatcherProvider));
  }
}
