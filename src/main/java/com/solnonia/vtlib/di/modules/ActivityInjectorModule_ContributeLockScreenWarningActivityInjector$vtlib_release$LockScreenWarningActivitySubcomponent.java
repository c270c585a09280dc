/*
 * Declares how LockScreenWarningActivity is injected: Factory takes the activity and creates an
 * AndroidInjector bound to that single instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent extends AndroidInjector<LockScreenWarningActivity> {
  interface Factory extends AndroidInjector.Factory<LockScreenWarningActivity> {
  }
}
