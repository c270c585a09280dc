/*
 * Supplies JobSiteDbHelper objects by resolving the Context provider on each get() and forwarding
 * the context to DataModule.provideJobSiteDbHelper. The static method does the same for a Context
 * passed in directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideJobSiteDbHelperFactory implements Factory<JobSiteDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideJobSiteDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public JobSiteDbHelper get() {
    return provideJobSiteDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideJobSiteDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideJobSiteDbHelperFactory(contextProvider);
  }

  public static JobSiteDbHelper provideJobSiteDbHelper(Context context) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideJobSiteDbHelper(context));
  }
}
