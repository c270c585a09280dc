/*
 * Produces a MyUserApiRequest for Dagger from six dependencies: Context, OkHttpHelper,
 * TerminalDao, TerminalSync, Gson and a CoroutineDispatcherProvider. Each is held as a Provider
 * and resolved only when get() runs. get() feeds the resolved values to the static
 * provideMyUserApiRequest, which forwards them to NetModule and rejects a null result. Because the
 * providers are stored rather than their values, creating this factory does not by itself ask for
 * the DAO or the sync object.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.TerminalSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideMyUserApiRequestFactory implements Factory<MyUserApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  /**
   * TerminalDao and TerminalSync sit beside the network types, so each get() also resolves these
   * two through their own providers.
   */
  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<TerminalSync> terminalSyncProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvideMyUserApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.terminalSyncProvider = terminalSyncProvider;
    this.gsonProvider = gsonProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public MyUserApiRequest get() {
    // The six values are fetched left to right in parameter order on every call, with no caching
    // here. Repeated get() calls therefore rerun NetModule.provideMyUserApiRequest each time. If
    // any provider throws, the later ones are not asked and the module method is not reached.
    return provideMyUserApiRequest(contextProvider.get(), okHttpHelperProvider.get(),
        terminalDaoProvider.get(), terminalSyncProvider.get(), gsonProvider.get(),
        coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvideMyUserApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvideMyUserApiRequestFactory(contextProvider, okHttpHelperProvider,
        terminalDaoProvider, terminalSyncProvider, gsonProvider,
        coroutineDispatcherProviderProvider);
  }

  public static MyUserApiRequest provideMyUserApiRequest(Context context, OkHttpHelper okHttpHelper,
      TerminalDao terminalDao, TerminalSync terminalSync, Gson gson,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // A null return from the module method ends in a NullPointerException rather than being handed
    // out.
    return Preconditions.checkNotNullFromProvides(NetModule.provideMyUserApiRequest(context,
        okHttpHelper, terminalDao, terminalSync, gson, coroutineDispatcherProvider));
  }
}
