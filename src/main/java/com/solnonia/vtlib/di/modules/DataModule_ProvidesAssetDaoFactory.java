/*
 * Supplies an AssetStatusDao by taking an AppDatabase from a provider and passing it to
 * DataModule.providesAssetDao, rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvidesAssetDaoFactory implements Factory<AssetStatusDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvidesAssetDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public AssetStatusDao get() {
    // The database provider is asked on every call, and no DAO is kept in this factory.
    return providesAssetDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvidesAssetDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvidesAssetDaoFactory(appDatabaseProvider);
  }

  public static AssetStatusDao providesAssetDao(AppDatabase appDatabase) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.providesAssetDao(appDatabase));
  }
}
