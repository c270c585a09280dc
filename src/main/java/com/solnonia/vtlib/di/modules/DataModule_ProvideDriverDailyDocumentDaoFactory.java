/*
 * Supplies a DriverDailyDocumentDao by taking an AppDatabase from the injected provider, passing
 * it to DataModule.provideDriverDailyDocumentDao and null-checking the result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverDailyDocumentDaoFactory implements Factory<DriverDailyDocumentDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverDailyDocumentDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverDailyDocumentDao get() {
    // The AppDatabase is resolved at call time, so the database is not requested from its provider
    // until get() runs.
    return provideDriverDailyDocumentDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverDailyDocumentDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverDailyDocumentDaoFactory(appDatabaseProvider);
  }

  public static DriverDailyDocumentDao provideDriverDailyDocumentDao(AppDatabase appDatabase) {
    // A null DAO from the module method raises a NullPointerException instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentDao(
        appDatabase));
  }
}
