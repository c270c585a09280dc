/*
 * Supplies a DriverDailyDocumentMediaDao by passing an AppDatabase from the injected provider to
 * DataModule.provideDriverDailyDocumentMediaDbHelper and null-checking the result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The bound type is the one in Factory's type argument, DriverDailyDocumentMediaDao. Injection
 * sites therefore request that DAO type, whatever the provider method is called.
 */
public final class DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory implements Factory<DriverDailyDocumentMediaDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverDailyDocumentMediaDao get() {
    // Fetches the AppDatabase on every call and delegates to the module. Nothing is retained
    // between calls.
    return provideDriverDailyDocumentMediaDbHelper(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory(appDatabaseProvider);
  }

  public static DriverDailyDocumentMediaDao provideDriverDailyDocumentMediaDbHelper(
      AppDatabase appDatabase) {
    // A null DAO from the module is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentMediaDbHelper(
        appDatabase));
  }
}
