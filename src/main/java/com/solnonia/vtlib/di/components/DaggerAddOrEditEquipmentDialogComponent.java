/*
 * Builds the objects for one add-or-edit equipment dialog and injects its fields. The builder
 * takes the dialog and an application component, and the constructor links a chain of providers
 * from them. The dialog instance becomes the view, and the view plus an EquipmentUtil lookup feed
 * the module's presenter factory, whose result is cached. inject() then sets the presenter, device
 * preferences and user utilities on a dialog, reading the last two from the application component
 * at that moment.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentContract;
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog;
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog_MembersInjector;
import com.solnonia.vtlib.di.modules.AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAddOrEditEquipmentDialogComponent implements AddOrEditEquipmentDialogComponent {
  /**
   * Kept after construction because each inject() call reads device preferences and user utilities
   * from it instead of caching them.
   */
  private final ApplicationComponent applicationComponent;

  private Provider<AddOrEditEquipmentDialog> dialogProvider;

  private Provider<AddOrEditEquipmentContract.View> viewProvider;

  private Provider<EquipmentUtil> getEquipmentUtilProvider;

  /**
   * Wrapped in DoubleCheck, so the first get() builds the presenter and every later inject() on
   * this component receives that same presenter.
   */
  private Provider<AddOrEditEquipmentContract.Presenter> provideAddOrEditEquipmentPresentProvider;

  private DaggerAddOrEditEquipmentDialogComponent(
      ApplicationComponent applicationComponentParam,
      AddOrEditEquipmentDialog dialogParam) {
    this.applicationComponent = applicationComponentParam;
    initialize(applicationComponentParam, dialogParam);

  }

  public static AddOrEditEquipmentDialogComponent.Builder builder() {
    return new DaggerAddOrEditEquipmentDialogComponent.Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final ApplicationComponent applicationComponentParam,
      final AddOrEditEquipmentDialog dialogParam) {
    // The order matters because each provider wraps one assigned before it: the dialog factory
    // must exist before the view provider, and both the view and EquipmentUtil providers must
    // exist before the presenter factory.
    this.dialogProvider = InstanceFactory.create(dialogParam);
    // The dialog itself is bound as the contract's view
    this.viewProvider = DoubleCheck.provider((Provider) dialogProvider);
    // Reads through the application component on demand instead of holding an EquipmentUtil
    // instance.
    this.getEquipmentUtilProvider = new EquipmentUtilProvider(applicationComponentParam);
    this.provideAddOrEditEquipmentPresentProvider = DoubleCheck.provider(AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory.create(viewProvider, getEquipmentUtilProvider));
  }

  @Override
  public void inject(AddOrEditEquipmentDialog dialog) {
    injectAddOrEditEquipmentDialog(dialog);
  }

  private AddOrEditEquipmentDialog injectAddOrEditEquipmentDialog(
      AddOrEditEquipmentDialog instance) {
    // The presenter's view is the dialog given to the builder, not necessarily the instance passed
    // here. If the application component returns null for either lookup below, a
    // NullPointerException is thrown and the fields set before it stay set.
    AddOrEditEquipmentDialog_MembersInjector.injectAddOrEditEquipmentPresenter(instance, provideAddOrEditEquipmentPresentProvider.get());
        VtDevicePreferences vtDevicePreferences = applicationComponent.getDevicePrefs();
        Preconditions.checkNotNullFromComponent(vtDevicePreferences);
    AddOrEditEquipmentDialog_MembersInjector.injectDevicePrefs(instance, vtDevicePreferences);
        UserUtils userUtils = applicationComponent.getUserUtils();
        Preconditions.checkNotNullFromComponent(userUtils);
    AddOrEditEquipmentDialog_MembersInjector.injectUserUtils(instance, userUtils);
    return instance;
  }

  private static final class Builder implements AddOrEditEquipmentDialogComponent.Builder {
    private AddOrEditEquipmentDialog fragment;

    private ApplicationComponent applicationComponent;

    @Override
    public AddOrEditEquipmentDialogComponent.Builder applicationComponent(
        ApplicationComponent applicationComponent) {
      this.setApplicationComponent(applicationComponent);
      return this;
    }

    @Override
    public AddOrEditEquipmentDialogComponent.Builder fragment(AddOrEditEquipmentDialog fragment) {
      this.setFragment(fragment);
      return this;
    }

    public Builder setFragment(AddOrEditEquipmentDialog fragment) {
      // Rejects null at once with a NullPointerException, so build() only has to catch setters
      // that were never called.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    public Builder setApplicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    @Override
    public AddOrEditEquipmentDialogComponent build() {
      // Both the dialog and the application component are required, and build() throws
      // IllegalStateException naming whichever type was never set.
      Preconditions.checkBuilderRequirement(fragment, AddOrEditEquipmentDialog.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerAddOrEditEquipmentDialogComponent(
          applicationComponent, fragment);
    }
  }

  /**
   * Adapts the application component's getEquipmentUtil() to a Provider and checks the result for
   * null on each get().
   */
  private static class EquipmentUtilProvider implements Provider<EquipmentUtil> {
    private final ApplicationComponent applicationComponent;

    EquipmentUtilProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public EquipmentUtil get() {
      EquipmentUtil equipmentUtil = applicationComponent.getEquipmentUtil();
      Preconditions.checkNotNullFromComponent(equipmentUtil);
      return equipmentUtil;
    }
  }
}
