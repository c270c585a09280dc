/*
 * Supplies RequestMetricDao objects, the DAO type the sync factories take, from an AppDatabase
 * provider. Each get() resolves the database and passes it to DataModule.provideRequestMetricDao
 * through the static method.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.RequestMetricDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideRequestMetricDaoFactory implements Factory<RequestMetricDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideRequestMetricDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public RequestMetricDao get() {
    // Resolving the database here rather than in the constructor means the factory can be built
    // before any database exists.
    return provideRequestMetricDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideRequestMetricDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideRequestMetricDaoFactory(appDatabaseProvider);
  }

  public static RequestMetricDao provideRequestMetricDao(AppDatabase appDatabase) {
    // Throws NullPointerException if the module returns a null DAO.
    return Preconditions.checkNotNullFromProvides(DataModule.provideRequestMetricDao(appDatabase));
  }
}
