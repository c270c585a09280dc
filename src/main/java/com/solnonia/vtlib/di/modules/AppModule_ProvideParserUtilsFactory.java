/*
 * Supplies ParserUtils by resolving a Context and an OkHttpHelper and passing them to
 * AppModule.provideParserUtils, which is checked for a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideParserUtilsFactory implements Factory<ParserUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  public AppModule_ProvideParserUtilsFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
  }

  @Override
  public ParserUtils get() {
    // Each call resolves both providers and asks the module again. No instance is kept here, so
    // any sharing depends on how this factory is wrapped.
    return provideParserUtils(contextProvider.get(), okHttpHelperProvider.get());
  }

  public static AppModule_ProvideParserUtilsFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider) {
    return new AppModule_ProvideParserUtilsFactory(contextProvider, okHttpHelperProvider);
  }

  public static ParserUtils provideParserUtils(Context context, OkHttpHelper okHttpHelper) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideParserUtils(context, okHttpHelper));
  }
}
