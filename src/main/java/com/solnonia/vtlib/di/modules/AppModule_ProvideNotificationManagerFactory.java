/*
 * Supplies the platform NotificationManager by passing the provided Context to
 * AppModule.provideNotificationManager each time get() is called.
 */
package com.solnonia.vtlib.di.modules;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideNotificationManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManager get() {
    return provideNotificationManager(contextProvider.get());
  }

  /**
   * Returns a new factory on each call; the Context provider is stored but not asked until get()
   * runs.
   */
  public static AppModule_ProvideNotificationManagerFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideNotificationManagerFactory(contextProvider);
  }

  public static NotificationManager provideNotificationManager(Context context) {
    // The null check fails fast with a NullPointerException, so code that injects
    // NotificationManager never receives null.
    return Preconditions.checkNotNullFromProvides(AppModule.provideNotificationManager(context));
  }
}
