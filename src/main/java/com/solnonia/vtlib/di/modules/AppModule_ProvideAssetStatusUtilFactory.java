/*
 * Dagger factory for AssetStatusUtil, built from a context, the asset database helper, the
 * asset-status DAO, the asset-status API request, a coroutine scope and a dispatcher provider.
 * Construction and create only keep the six providers. get resolves them in parameter order and
 * hands them to AppModule.provideAssetStatusUtil. The static variant does the same with instances
 * already in hand, and fails with NullPointerException if the module returns null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.util.AssetStatusUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideAssetStatusUtilFactory implements Factory<AssetStatusUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<AssetStatusDao> assetStatusDaoProvider;

  private final Provider<AssetStatusApiRequest> assetStatusApiRequestProvider;

  /**
   * The CoroutineScope comes from whatever the graph binds for that type; this factory neither
   * chooses nor creates it.
   */
  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public AppModule_ProvideAssetStatusUtilFactory(Provider<Context> contextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<AssetStatusDao> assetStatusDaoProvider,
      Provider<AssetStatusApiRequest> assetStatusApiRequestProvider,
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.assetStatusDaoProvider = assetStatusDaoProvider;
    this.assetStatusApiRequestProvider = assetStatusApiRequestProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  /**
   * If any provider's get throws, the exception propagates before the module method is called, so
   * no AssetStatusUtil is built.
   */
  @Override
  public AssetStatusUtil get() {
    return provideAssetStatusUtil(contextProvider.get(), assetDbHelperProvider.get(),
        assetStatusDaoProvider.get(), assetStatusApiRequestProvider.get(),
        coroutineScopeProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static AppModule_ProvideAssetStatusUtilFactory create(Provider<Context> contextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<AssetStatusDao> assetStatusDaoProvider,
      Provider<AssetStatusApiRequest> assetStatusApiRequestProvider,
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new AppModule_ProvideAssetStatusUtilFactory(contextProvider, assetDbHelperProvider,
        assetStatusDaoProvider, assetStatusApiRequestProvider, coroutineScopeProvider,
        coroutineDispatcherProviderProvider);
  }

  /**
   * Lets callers pass instances directly, bypassing the providers while keeping the null check.
   */
  public static AssetStatusUtil provideAssetStatusUtil(Context context, AssetDbHelper assetDbHelper,
      AssetStatusDao assetStatusDao, AssetStatusApiRequest assetStatusApiRequest,
      CoroutineScope coroutineScope, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideAssetStatusUtil(context,
        assetDbHelper, assetStatusDao, assetStatusApiRequest, coroutineScope,
        coroutineDispatcherProvider));
  }
}
