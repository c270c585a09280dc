/*
 * Supplies a DriverStatusDao by handing an AppDatabase from the injected provider to
 * DataModule.provideDriverStatusDao and null-checking the returned DAO.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverStatusDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverStatusDaoFactory implements Factory<DriverStatusDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverStatusDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverStatusDao get() {
    // The AppDatabase is requested anew on each call, and this class caches no DAO between calls.
    return provideDriverStatusDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverStatusDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverStatusDaoFactory(appDatabaseProvider);
  }

  public static DriverStatusDao provideDriverStatusDao(AppDatabase appDatabase) {
    // A NullPointerException is thrown if the module method returns null instead of a DAO.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverStatusDao(appDatabase));
  }
}
