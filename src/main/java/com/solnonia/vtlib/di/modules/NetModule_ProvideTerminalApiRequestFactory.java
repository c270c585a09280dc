/*
 * Provides a TerminalApiRequest through Dagger's Factory interface by resolving a Context,
 * OkHttpHelper, Gson and CoroutineDispatcherProvider and passing them to
 * NetModule.provideTerminalApiRequest. Construction only stores the four providers; the values
 * behind them are asked for inside get(). The static provide method is the one place where the
 * module is called and its result null-checked, and it is shared by get() and by direct callers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideTerminalApiRequestFactory implements Factory<TerminalApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvideTerminalApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public TerminalApiRequest get() {
    // Every call fetches all four values in parameter order and runs the module method again; this
    // class keeps no built instance.
    return provideTerminalApiRequest(contextProvider.get(), okHttpHelperProvider.get(),
        gsonProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvideTerminalApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvideTerminalApiRequestFactory(contextProvider, okHttpHelperProvider,
        gsonProvider, coroutineDispatcherProviderProvider);
  }

  public static TerminalApiRequest provideTerminalApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // If NetModule returns null, checkNotNullFromProvides throws a NullPointerException instead of
    // returning it.
    return Preconditions.checkNotNullFromProvides(NetModule.provideTerminalApiRequest(context,
        okHttpHelper, gson, coroutineDispatcherProvider));
  }
}
