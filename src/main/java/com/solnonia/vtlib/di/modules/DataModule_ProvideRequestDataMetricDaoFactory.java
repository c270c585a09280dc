/*
 * Supplies RequestDataMetricDao objects from an AppDatabase, the type that
 * DataModule_ProvideRoomDatabaseFactory produces. It resolves the database provider on each get()
 * and passes the database to DataModule.provideRequestDataMetricDao through the static method.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideRequestDataMetricDaoFactory implements Factory<RequestDataMetricDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideRequestDataMetricDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public RequestDataMetricDao get() {
    // The database is looked up on every call, so this factory keeps no reference to a database
    // itself.
    return provideRequestDataMetricDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideRequestDataMetricDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideRequestDataMetricDaoFactory(appDatabaseProvider);
  }

  public static RequestDataMetricDao provideRequestDataMetricDao(AppDatabase appDatabase) {
    // A null DAO from the module method raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DataModule.provideRequestDataMetricDao(
        appDatabase));
  }
}
