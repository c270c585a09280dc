/*
 * Supplies the ViewModelProvider.Factory from a map that associates each view model class with a
 * Provider<ViewModel>. get() resolves the map provider and passes the whole map to
 * AppModule.providesViewModelFactory through the static providesViewModelFactory. A null result is
 * rejected.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * The map's values are the view model factories in this package, such as the send-email, splash
 * and switch-yard factories, when they are registered under their classes.
 */
public final class AppModule_ProvidesViewModelFactoryFactory implements Factory<ViewModelProvider.Factory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider;

  public AppModule_ProvidesViewModelFactoryFactory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider) {
    this.viewModelProvidersProvider = viewModelProvidersProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    // The map is fetched anew on each call and handed over whole. Its entries are providers, so
    // the view models in it are not built at this point.
    return providesViewModelFactory(viewModelProvidersProvider.get());
  }

  public static AppModule_ProvidesViewModelFactoryFactory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider) {
    return new AppModule_ProvidesViewModelFactoryFactory(viewModelProvidersProvider);
  }

  public static ViewModelProvider.Factory providesViewModelFactory(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders) {
    // Throws a NullPointerException if the module returns a null factory.
    return Preconditions.checkNotNullFromProvides(AppModule.providesViewModelFactory(
        viewModelProviders));
  }
}
