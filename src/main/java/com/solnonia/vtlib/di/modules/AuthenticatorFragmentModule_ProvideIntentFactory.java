/*
 * Supplies an Intent to Dagger. Each get() takes the AuthenticatorFragment from its provider and
 * passes it to AuthenticatorFragmentModule.provideIntent.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Intent;

import com.solnonia.vtlib.authentication.AuthenticatorFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthenticatorFragmentModule_ProvideIntentFactory implements Factory<Intent> {
  private final Provider<AuthenticatorFragment> fragmentProvider;

  public AuthenticatorFragmentModule_ProvideIntentFactory(
      Provider<AuthenticatorFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public Intent get() {
    return provideIntent(fragmentProvider.get());
  }

  public static AuthenticatorFragmentModule_ProvideIntentFactory create(
      Provider<AuthenticatorFragment> fragmentProvider) {
    return new AuthenticatorFragmentModule_ProvideIntentFactory(fragmentProvider);
  }

  public static Intent provideIntent(AuthenticatorFragment fragment) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a
    // missing Intent fails here rather than where it is injected.
    return Preconditions.checkNotNullFromProvides(AuthenticatorFragmentModule.provideIntent(
        fragment));
  }
}
