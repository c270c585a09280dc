/*
 * Supplies an UnassignedInterEventDao by taking an AppDatabase from a provider and passing it to
 * DataModule.provideUnassignedInterEventDao, rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideUnassignedInterEventDaoFactory implements Factory<UnassignedInterEventDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideUnassignedInterEventDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public UnassignedInterEventDao get() {
    // The database provider is asked again on every call. Any reuse of the same DAO depends on the
    // provider or the module, not on this factory.
    return provideUnassignedInterEventDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideUnassignedInterEventDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideUnassignedInterEventDaoFactory(appDatabaseProvider);
  }

  public static UnassignedInterEventDao provideUnassignedInterEventDao(AppDatabase appDatabase) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUnassignedInterEventDao(
        appDatabase));
  }
}
