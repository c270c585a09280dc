/*
 * Declares the bindings the login fragment's dependency graph needs. One method supplies the
 * Intent of the hosting activity. The other assembles an AuthenticatorPresenter from account
 * helpers, app state, the fragment's view contract, dispatchers and that Intent. Neither method
 * carries a scope annotation, so each request runs the method again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.Intent;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.AuthenticatorContract;
import com.solnonia.vtlib.authentication.AuthenticatorFragment;
import com.solnonia.vtlib.authentication.AuthenticatorPresenter;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.Module;
import dagger.Provides;

/**
 * Abstract and holding only static methods, so the module is never instantiated. The graph calls
 * its methods directly.
 */
@Module
public abstract class AuthenticatorFragmentModule {

  /**
   * The intent that started the login screen, with the extras it was asked for.
   */
  @Provides
  static Intent provideIntent(AuthenticatorFragment fragment) {
    // requireActivity() throws an IllegalStateException if the fragment is not attached to an
    // activity. The Intent can only be obtained while the fragment is attached.
    return fragment.requireActivity().getIntent();
  }

  /**
   * Returns a new presenter on every call. The View and Intent bindings used here must both be
   * available in the same graph as the fragment.
   */
  @Provides
  static AuthenticatorContract.Presenter provideAuthenticatorPresenter(Context appContext, AccountCreator accountCreator, AccountGeneral accountGeneral, AccountPropertyApiRequest accountPropertyApiRequest, AccountPropertyUtil accountPropertyUtil, ApplicationState appState, AuthenticatorContract.View view, CoroutineDispatcherProvider dispatcherProvider, Intent intent) {
    return new AuthenticatorPresenter(appContext, accountCreator, accountGeneral, accountPropertyApiRequest, accountPropertyUtil, appState, view, dispatcherProvider, intent);
  }
}
