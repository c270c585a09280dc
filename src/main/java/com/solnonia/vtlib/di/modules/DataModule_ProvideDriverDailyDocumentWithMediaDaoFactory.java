/*
 * Supplies a DriverDailyDocumentWithMediaDao by handing an AppDatabase from the injected provider
 * to DataModule.provideDriverDailyDocumentWithMediaDao and null-checking the result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory implements Factory<DriverDailyDocumentWithMediaDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverDailyDocumentWithMediaDao get() {
    // The AppDatabase is resolved on each call. Whether repeated calls share one DAO depends on
    // the module method and on the database object, not on this class.
    return provideDriverDailyDocumentWithMediaDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory(appDatabaseProvider);
  }

  public static DriverDailyDocumentWithMediaDao provideDriverDailyDocumentWithMediaDao(
      AppDatabase appDatabase) {
    // A null DAO returned by the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentWithMediaDao(
        appDatabase));
  }
}
