/*
 * Supplies an EmailUtil by resolving the Context provider on each get() and passing it to
 * AppModule.providesEmailUtil; the static method does the same for a caller holding a Context and
 * throws if the module returns null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.util.EmailUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesEmailUtilFactory implements Factory<EmailUtil> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesEmailUtilFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EmailUtil get() {
    // No caching happens here, so each call runs the module method once more.
    return providesEmailUtil(contextProvider.get());
  }

  public static AppModule_ProvidesEmailUtilFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesEmailUtilFactory(contextProvider);
  }

  public static EmailUtil providesEmailUtil(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesEmailUtil(context));
  }
}
