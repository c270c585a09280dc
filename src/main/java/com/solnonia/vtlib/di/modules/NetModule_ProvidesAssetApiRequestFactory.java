/*
 * Builds an AssetApiRequest for Dagger from seven inputs: Context, OkHttpHelper, Gson,
 * DvirFormDbHelper, DvirFormTemplateSync, TerminalDao and a CoroutineDispatcherProvider. Each
 * input is kept as a provider and read only when get() runs. get() passes the values to the static
 * providesAssetApiRequest, which calls NetModule and rejects a null result. Because values are
 * fetched per call rather than at construction, creating this factory does not touch the form
 * database helper, template sync or DAO.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesAssetApiRequestFactory implements Factory<AssetApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * The form database helper and template sync are resolved through their own providers on each
   * get(), alongside the network types.
   */
  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider;

  /**
   * The same DAO type is also passed to the MyUserApiRequest and UserApiRequest factories in this
   * package. Here it sits sixth in every parameter list.
   */
  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesAssetApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider,
      Provider<TerminalDao> terminalDaoProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirFormTemplateSyncProvider = dvirFormTemplateSyncProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public AssetApiRequest get() {
    // The seven providers are read left to right in parameter order. A provider that throws stops
    // the sequence before NetModule.providesAssetApiRequest is reached. Repeated calls repeat all
    // seven reads and the module call.
    return providesAssetApiRequest(contextProvider.get(), okHttpHelperProvider.get(),
        gsonProvider.get(), dvirFormDbHelperProvider.get(), dvirFormTemplateSyncProvider.get(),
        terminalDaoProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvidesAssetApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider,
      Provider<TerminalDao> terminalDaoProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesAssetApiRequestFactory(contextProvider, okHttpHelperProvider,
        gsonProvider, dvirFormDbHelperProvider, dvirFormTemplateSyncProvider, terminalDaoProvider,
        coroutineDispatcherProviderProvider);
  }

  public static AssetApiRequest providesAssetApiRequest(Context context, OkHttpHelper okHttpHelper,
      Gson gson, DvirFormDbHelper dvirFormDbHelper, DvirFormTemplateSync dvirFormTemplateSync,
      TerminalDao terminalDao, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // A null from NetModule becomes a NullPointerException rather than an injected null.
    return Preconditions.checkNotNullFromProvides(NetModule.providesAssetApiRequest(context,
        okHttpHelper, gson, dvirFormDbHelper, dvirFormTemplateSync, terminalDao,
        coroutineDispatcherProvider));
  }
}
