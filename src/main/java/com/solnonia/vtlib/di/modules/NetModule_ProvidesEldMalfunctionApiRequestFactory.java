/*
 * Builds an EldMalfunctionApiRequest from six dependencies: Context, OkHttpHelper, Gson,
 * AssetDbHelper, AssetSync and CoroutineDispatcherProvider. get() resolves them from their
 * providers and passes them positionally to NetModule.providesEldMalfunctionApiRequest. It shares
 * AssetDbHelper with the driver history factory and is the one factory here that also takes an
 * AssetSync. Because the providers are read per call, their scoping decides whether separate
 * malfunction requests share those asset objects.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.sync.AssetSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesEldMalfunctionApiRequestFactory implements Factory<EldMalfunctionApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * This provider is queried on each get(). Whether it returns the same AssetDbHelper as the
   * history factory's provider depends on the component's binding, not on this class.
   */
  private final Provider<AssetDbHelper> assetDbHelperProvider;

  /**
   * Resolved after the database helper and before the dispatcher, matching the module method's
   * parameter order.
   */
  private final Provider<AssetSync> assetSyncProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesEldMalfunctionApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<AssetDbHelper> assetDbHelperProvider, Provider<AssetSync> assetSyncProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.assetSyncProvider = assetSyncProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public EldMalfunctionApiRequest get() {
    // Six lookups in argument order. Resolving AssetSync may itself build further objects, and
    // that cost is paid on every call unless the binding is scoped.
    return providesEldMalfunctionApiRequest(contextProvider.get(), okHttpHelperProvider.get(),
        gsonProvider.get(), assetDbHelperProvider.get(), assetSyncProvider.get(),
        coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvidesEldMalfunctionApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<AssetSync> assetSyncProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesEldMalfunctionApiRequestFactory(contextProvider,
        okHttpHelperProvider, gsonProvider, assetDbHelperProvider, assetSyncProvider,
        coroutineDispatcherProviderProvider);
  }

  /**
   * The arguments are forwarded unchanged and in this order. A null from the module method becomes
   * a NullPointerException through checkNotNullFromProvides.
   */
  public static EldMalfunctionApiRequest providesEldMalfunctionApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, AssetDbHelper assetDbHelper, AssetSync assetSync,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesEldMalfunctionApiRequest(
        context, okHttpHelper, gson, assetDbHelper, assetSync, coroutineDispatcherProvider));
  }
}
