/*
 * Supplies a WebPageCacheInfoDao by taking an AppDatabase from a provider and passing it to
 * DataModule.provideWebPageCacheInfoDao, which must not return null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWebPageCacheInfoDaoFactory implements Factory<WebPageCacheInfoDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideWebPageCacheInfoDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public WebPageCacheInfoDao get() {
    // The database provider is asked on each call. Reuse of one DAO instance, if any, comes from
    // the provider or the module.
    return provideWebPageCacheInfoDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideWebPageCacheInfoDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideWebPageCacheInfoDaoFactory(appDatabaseProvider);
  }

  public static WebPageCacheInfoDao provideWebPageCacheInfoDao(AppDatabase appDatabase) {
    // Callers holding an AppDatabase can use this directly. A null from the module raises
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideWebPageCacheInfoDao(
        appDatabase));
  }
}
