/*
 * Builds a UserApiRequest for Dagger from seven inputs: Context, AccountGeneral, OkHttpHelper,
 * TerminalDao, TerminalSync, Gson and a CoroutineDispatcherProvider. Each input is held as a
 * provider and read only when get() runs. All seven are then handed to the static
 * provideUserApiRequest, which calls NetModule and refuses a null result. Unlike the
 * MyUserApiRequest factory in this package, this one also takes an AccountGeneral, placed second
 * in every parameter list.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.TerminalSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideUserApiRequestFactory implements Factory<UserApiRequest> {
  private final Provider<Context> contextProvider;

  /**
   * AccountGeneral sits in the second slot to line up with NetModule.provideUserApiRequest. The
   * constructor, create and the static method all keep this same order.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<TerminalSync> terminalSyncProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvideUserApiRequestFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<TerminalSync> terminalSyncProvider,
      Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.terminalSyncProvider = terminalSyncProvider;
    this.gsonProvider = gsonProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public UserApiRequest get() {
    // The seven providers are read left to right, once each per call. A provider that throws stops
    // the sequence before NetModule runs. Nothing is cached, so each call rebuilds through the
    // module method.
    return provideUserApiRequest(contextProvider.get(), accountGeneralProvider.get(),
        okHttpHelperProvider.get(), terminalDaoProvider.get(), terminalSyncProvider.get(),
        gsonProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvideUserApiRequestFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<TerminalSync> terminalSyncProvider,
      Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvideUserApiRequestFactory(contextProvider, accountGeneralProvider,
        okHttpHelperProvider, terminalDaoProvider, terminalSyncProvider, gsonProvider,
        coroutineDispatcherProviderProvider);
  }

  public static UserApiRequest provideUserApiRequest(Context context, AccountGeneral accountGeneral,
      OkHttpHelper okHttpHelper, TerminalDao terminalDao, TerminalSync terminalSync, Gson gson,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // A null result from NetModule surfaces as a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(NetModule.provideUserApiRequest(context,
        accountGeneral, okHttpHelper, terminalDao, terminalSync, gson,
        coroutineDispatcherProvider));
  }
}
