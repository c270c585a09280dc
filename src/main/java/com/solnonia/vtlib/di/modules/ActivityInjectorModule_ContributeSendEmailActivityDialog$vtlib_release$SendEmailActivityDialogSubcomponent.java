/*
 * Subcomponent that injects SendEmailActivityDialog; its Factory accepts the dialog instance and
 * returns the AndroidInjector that supplies its dependencies.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent extends AndroidInjector<SendEmailActivityDialog> {
  interface Factory extends AndroidInjector.Factory<SendEmailActivityDialog> {
  }
}
