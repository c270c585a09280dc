/*
 * Injects an AddExceptionDialog with five objects taken from an ApplicationComponent. The flow is
 * builder(), then applicationComponent() and fragment(), then build(), which checks that both were
 * supplied. inject passes each object from the parent's getters through a non-null check and sets
 * it on the dialog via AddExceptionDialog_MembersInjector. Only the ApplicationComponent is kept
 * after construction.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.AddExceptionDialog;
import com.solnonia.drivertraq.dialogs.AddExceptionDialog_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerAddExceptionDialogComponent implements AddExceptionDialogComponent {
  private final ApplicationComponent applicationComponent;

  /**
   * fragmentParam is required by build() but not stored; the dialog to fill arrives again through
   * inject.
   */
  private DaggerAddExceptionDialogComponent(ApplicationComponent applicationComponentParam,
      AddExceptionDialog fragmentParam) {
    this.applicationComponent = applicationComponentParam;
  }

  public static AddExceptionDialogComponent.Builder builder() {
    return new DaggerAddExceptionDialogComponent.Builder();
  }

  @Override
  public void inject(AddExceptionDialog addExceptionDialog) {
    injectAddExceptionDialog(addExceptionDialog);
  }

  private AddExceptionDialog injectAddExceptionDialog(AddExceptionDialog instance) {
    // checkNotNullFromComponent throws if the parent component's getter returns null, so the
    // dialog never receives a null device-preferences field. The same holds for the four calls
    // below.
    AddExceptionDialog_MembersInjector.injectDevicePrefs(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getDevicePrefs()));
    AddExceptionDialog_MembersInjector.injectDriverDailyDbHelper(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getDriverDailyDbHelper()));
    AddExceptionDialog_MembersInjector.injectDriverDailyUtil(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getDriverDailyUtil()));
    AddExceptionDialog_MembersInjector.injectEventFactory(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventFactory()));
    AddExceptionDialog_MembersInjector.injectSyncHelper(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getSyncHelper()));
    return instance;
  }

  private static final class Builder implements AddExceptionDialogComponent.Builder {
    private ApplicationComponent applicationComponent;

    private AddExceptionDialog fragment;

    @Override
    public AddExceptionDialogComponent.Builder applicationComponent(ApplicationComponent component) {
      this.setApplicationComponent(component);
      return this;
    }

    @Override
    public AddExceptionDialogComponent.Builder fragment(AddExceptionDialog fragment) {
      this.setFragment(fragment);
      return this;
    }

    public DaggerAddExceptionDialogComponent.Builder setFragment(AddExceptionDialog dialog) {
      // Rejects null immediately, so a missing dialog fails here rather than at build().
      this.fragment = Preconditions.checkNotNull(dialog);
      return this;
    }

    public DaggerAddExceptionDialogComponent.Builder setApplicationComponent(
        ApplicationComponent component) {
      this.applicationComponent = Preconditions.checkNotNull(component);
      return this;
    }

    @Override
    public AddExceptionDialogComponent build() {
      // Throws if fragment() or applicationComponent() was never called, naming the missing class;
      // the fragment is checked first.
      Preconditions.checkBuilderRequirement(fragment, AddExceptionDialog.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerAddExceptionDialogComponent(applicationComponent, fragment);
    }
  }
}
