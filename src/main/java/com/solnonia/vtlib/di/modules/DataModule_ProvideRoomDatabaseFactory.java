/*
 * Supplies AppDatabase objects by resolving the Context provider on each get() and passing the
 * context to DataModule.provideRoomDatabase. The static method does the same for a Context
 * supplied directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.room.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideRoomDatabaseFactory implements Factory<AppDatabase> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideRoomDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    // Whether repeated calls return one shared database depends on the module method and on any
    // scoping, not on this factory.
    return provideRoomDatabase(contextProvider.get());
  }

  public static DataModule_ProvideRoomDatabaseFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideRoomDatabaseFactory(contextProvider);
  }

  public static AppDatabase provideRoomDatabase(Context context) {
    // A null database from the module method causes NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DataModule.provideRoomDatabase(context));
  }
}
