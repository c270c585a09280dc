/*
 * Supplies AccountPropertyUtil by passing a Context, an AccountPropertyDbHelper, a
 * FirebaseCrashlytics instance and a Gson instance to AppModule.providesAccountPropertyUtil. The
 * four providers are stored at construction and are asked once each, in that order, inside every
 * get().
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAccountPropertyUtilFactory implements Factory<AccountPropertyUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyDbHelper> accountPropertyDbHelperProvider;

  /**
   * Crashlytics is injected as a Provider like the other inputs, so this factory does not fetch
   * the Firebase instance until get() is called.
   */
  private final Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvidesAccountPropertyUtilFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyDbHelper> accountPropertyDbHelperProvider,
      Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.accountPropertyDbHelperProvider = accountPropertyDbHelperProvider;
    this.firebaseCrashlyticsProvider = firebaseCrashlyticsProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AccountPropertyUtil get() {
    // If one provider throws, the providers after it in this argument list are not called and no
    // AccountPropertyUtil is created.
    return providesAccountPropertyUtil(contextProvider.get(), accountPropertyDbHelperProvider.get(),
        firebaseCrashlyticsProvider.get(), gsonProvider.get());
  }

  public static AppModule_ProvidesAccountPropertyUtilFactory create(
      Provider<Context> contextProvider,
      Provider<AccountPropertyDbHelper> accountPropertyDbHelperProvider,
      Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider, Provider<Gson> gsonProvider) {
    return new AppModule_ProvidesAccountPropertyUtilFactory(contextProvider,
        accountPropertyDbHelperProvider, firebaseCrashlyticsProvider, gsonProvider);
  }

  public static AccountPropertyUtil providesAccountPropertyUtil(Context context,
      AccountPropertyDbHelper accountPropertyDbHelper, FirebaseCrashlytics firebaseCrashlytics,
      Gson gson) {
    // A null result from AppModule is reported as a NullPointerException here, which keeps null
    // out of the graph.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountPropertyUtil(context,
        accountPropertyDbHelper, firebaseCrashlytics, gson));
  }
}
