/*
 * Supplies a TerminalDao by taking an AppDatabase from a provider and passing it to
 * DataModule.provideTerminalDao, which must not return null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.TerminalDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideTerminalDaoFactory implements Factory<TerminalDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideTerminalDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public TerminalDao get() {
    // The database is requested from the provider on every call, and this factory keeps no result
    // of its own.
    return provideTerminalDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideTerminalDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideTerminalDaoFactory(appDatabaseProvider);
  }

  public static TerminalDao provideTerminalDao(AppDatabase appDatabase) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideTerminalDao(appDatabase));
  }
}
