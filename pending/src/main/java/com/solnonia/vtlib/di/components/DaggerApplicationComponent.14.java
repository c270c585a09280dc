package com.solnonia.vtlib.di.components;

import androidx.lifecycle.ViewModelProvider;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity_MembersInjector;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog_MembersInjector;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment_MembersInjector;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity_MembersInjector;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog_MembersInjector;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog_MembersInjector;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.VtAppCompatActivity;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/*
 * Generated component holding the subcomponent implementations and factories for
 * the activities, dialogs and fragments, plus the builder that creates the component.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Inner subcomponents read these fields through DaggerApplicationComponent.this, so they must be
   * set before any inject(...) runs. Each injection calls get() again, so whether two targets
   * share one instance depends on the provider behind the field.
   */
  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;

  private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;

  private Provider<EventFactory> provideEventFactoryProvider;

  private Provider<StateBoundariesUtil> provideStateBoundariesUtilProvider;

  private Provider<EquipmentUtil> providesEquipmentUtilProvider;

  private Provider<ViewModelProvider.Factory> providesViewModelFactoryProvider;

  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  /**
   * Each create(...) call returns a new subcomponent, so no state is carried from one fragment to
   * the next.
   */
  private final class AddOrEditDocumentFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent create(
        AddOrEditDocumentFragment fragment) {
      // A null fragment throws NullPointerException here, so a subcomponent is never built without
      // a target.
      Preconditions.checkNotNull(fragment);
      return new AddOrEditDocumentFragmentSubcomponentImpl(fragment);
    }
  }

  private final class AddOrEditDocumentFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent {
    /**
     * The fragment is not stored. Injection acts only on the instance later passed to inject(...),
     * which may be a different object.
     */
    private AddOrEditDocumentFragmentSubcomponentImpl(AddOrEditDocumentFragment fragment) {

    }

    @Override
    public void inject(AddOrEditDocumentFragment fragment) {
      injectAddOrEditDocumentFragment(fragment);
    }

    /**
     * Sets the view-model factory, event factory, state-boundary helper and equipment helper in
     * this order. The same instance is returned, so the argument is changed in place rather than
     * copied.
     */
    private AddOrEditDocumentFragment injectAddOrEditDocumentFragment(AddOrEditDocumentFragment instance) {
      // Every provider is queried on each injection, so recreating the fragment fetches all four
      // values again.
      AddOrEditDocumentFragment_MembersInjector.injectViewModelFactory(instance, DaggerApplicationComponent.this.providesViewModelFactoryProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectEventFactory(instance, DaggerApplicationComponent.this.provideEventFactoryProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectStateBoundariesUtil(instance, DaggerApplicationComponent.this.provideStateBoundariesUtilProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectEquipmentUtil(instance, DaggerApplicationComponent.this.providesEquipmentUtilProvider.get());
      return instance;
    }
  }

  private final class AddRemarkDialogSubcomponentFactory implements FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent create(
        AddRemarkDialog dialog) {
      // A null dialog throws NullPointerException here, before any subcomponent exists.
      Preconditions.checkNotNull(dialog);
      return new AddRemarkDialogSubcomponentImpl(dialog);
    }
  }

  private final class AddRemarkDialogSubcomponentImpl implements FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent {
    private AddRemarkDialogSubcomponentImpl(AddRemarkDialog dialog) {

    }

    @Override
    public void inject(AddRemarkDialog dialog) {
      injectAddRemarkDialog(dialog);
    }

    /**
     * Only the event factory is set; no other member of this dialog is touched by this component.
     */
    private AddRemarkDialog injectAddRemarkDialog(AddRemarkDialog instance) {
      AddRemarkDialog_MembersInjector.injectEventFactory(instance, DaggerApplicationComponent.this.provideEventFactoryProvider.get());
      return instance;
    }
  }

  private final class AcceptHistoryDialogSubcomponentFactory implements FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent create(
        AcceptHistoryDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new AcceptHistoryDialogSubcomponentImpl(dialog);
    }
  }

  private final class AcceptHistoryDialogSubcomponentImpl implements FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent {
    private AcceptHistoryDialogSubcomponentImpl(AcceptHistoryDialog dialog) {

    }

    /**
     * The dialog is left as it is. The earlier null check in create(...) is the only thing this
     * path enforces.
     */
    @Override
    public void inject(AcceptHistoryDialog dialog) {

    }
  }

  private final class CanOffDutyDeferralWarningDialogSubcomponentFactory implements ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory {
    @Override
    public ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent create(
        CanOffDutyDeferralWarningDialog dialog) {
      // Null is rejected here even though inject(...) below sets nothing.
      Preconditions.checkNotNull(dialog);
      return new CanOffDutyDeferralWarningDialogSubcomponentImpl(dialog);
    }
  }

  private final class CanOffDutyDeferralWarningDialogSubcomponentImpl implements ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent {
    private CanOffDutyDeferralWarningDialogSubcomponentImpl(CanOffDutyDeferralWarningDialog dialog) {

    }

    /**
     * The dialog is left unchanged; any state it needs must come from somewhere other than this
     * component.
     */
    @Override
    public void inject(CanOffDutyDeferralWarningDialog dialog) {

    }
  }

  private final class VtAppCompatActivitySubcomponentFactory implements ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory {
    @Override
    public ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent create(
        VtAppCompatActivity activity) {
      // Rejects a null activity before the subcomponent is built.
      Preconditions.checkNotNull(activity);
      return new VtAppCompatActivitySubcomponentImpl(activity);
    }
  }

  private final class VtAppCompatActivitySubcomponentImpl implements ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent {
    private VtAppCompatActivitySubcomponentImpl(VtAppCompatActivity activity) {

    }

    /**
     * The activity is left unchanged, so an activity that relies only on this path has no members
     * set.
     */
    @Override
    public void inject(VtAppCompatActivity activity) {

    }
  }

  private final class SwitchYardMovesActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory {
    @Override
    public ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent create(
        SwitchYardMovesActivityDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new SwitchYardMovesActivityDialogSubcomponentImpl(dialog);
    }
  }

  private final class SwitchYardMovesActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent {
    private SwitchYardMovesActivityDialogSubcomponentImpl(SwitchYardMovesActivityDialog dialog) {

    }

    @Override
    public void inject(SwitchYardMovesActivityDialog dialog) {
      injectSwitchYardMovesActivityDialog(dialog);
    }

    /**
     * Only the view-model factory is supplied, and it comes from the same provider the document
     * fragment uses.
     */
    private SwitchYardMovesActivityDialog injectSwitchYardMovesActivityDialog(SwitchYardMovesActivityDialog instance) {
      SwitchYardMovesActivityDialog_MembersInjector.injectViewModelFactory(instance, DaggerApplicationComponent.this.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class YardMovesWarningActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory {
    @Override
    public ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent create(
        YardMovesWarningActivityDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new YardMovesWarningActivityDialogSubcomponentImpl(dialog);
    }
  }

  private final class YardMovesWarningActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent {
    private YardMovesWarningActivityDialogSubcomponentImpl(YardMovesWarningActivityDialog dialog) {

    }

    @Override
    public void inject(YardMovesWarningActivityDialog dialog) {
      injectYardMovesWarningActivityDialog(dialog);
    }

    /**
     * Only the event factory is set; the yard-move warning gets nothing else from this component.
     */
    private YardMovesWarningActivityDialog injectYardMovesWarningActivityDialog(YardMovesWarningActivityDialog instance) {
      YardMovesWarningActivityDialog_MembersInjector.injectEventFactory(instance, DaggerApplicationComponent.this.provideEventFactoryProvider.get());
      return instance;
    }
  }

  private final class UsbDataTransferActivitySubcomponentFactory implements ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory {
    @Override
    public ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent create(
        UsbDataTransferActivity activity) {
      Preconditions.checkNotNull(activity);
      return new UsbDataTransferActivitySubcomponentImpl(activity);
    }
  }

  private final class UsbDataTransferActivitySubcomponentImpl implements ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent {
    private UsbDataTransferActivitySubcomponentImpl(UsbDataTransferActivity activity) {

    }

    @Override
    public void inject(UsbDataTransferActivity activity) {
      injectUsbDataTransferActivity(activity);
    }

    /**
     * Sets the application coroutine scope, device preferences and dispatcher provider in this
     * order. All three come from component-level providers, not from the activity itself.
     */
    private UsbDataTransferActivity injectUsbDataTransferActivity(UsbDataTransferActivity instance) {
      UsbDataTransferActivity_MembersInjector.injectApplicationScope(instance, DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider.get());
      UsbDataTransferActivity_MembersInjector.injectDevicePrefs(instance, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider.get());
      UsbDataTransferActivity_MembersInjector.injectDispatcherProvider(instance, DaggerApplicationComponent.this.provideCoroutineDispatcherProvider.get());
      return instance;
    }
  }

  private final class PersonalConveyanceWarningActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory {
    @Override
    public ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent create(
        PersonalConveyanceWarningActivityDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new PersonalConveyanceWarningActivityDialogSubcomponentImpl(dialog);
    }
  }

  private final class PersonalConveyanceWarningActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent {
    private PersonalConveyanceWarningActivityDialogSubcomponentImpl(
        PersonalConveyanceWarningActivityDialog dialog) {

    }

    @Override
    public void inject(PersonalConveyanceWarningActivityDialog dialog) {
      injectPersonalConveyanceWarningActivityDialog(dialog);
    }

    /**
     * Sets only the event factory and returns the same dialog, so the caller's reference already
     * holds the injected value.
     */
    private PersonalConveyanceWarningActivityDialog injectPersonalConveyanceWarningActivityDialog(
        PersonalConveyanceWarningActivityDialog instance) {
      PersonalConveyanceWarningActivityDialog_MembersInjector.injectEventFactory(instance, DaggerApplicationComponent.this.provideEventFactoryProvider.get());
      return instance;
    }
  }

  private final class LockScreenWarningActivitySubcomponentFactory implements ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory {
    @Override
    public ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent create(
        LockScreenWarningActivity activity) {
      Preconditions.checkNotNull(activity);
      return new LockScreenWarningActivitySubcomponentImpl(activity);
    }
  }

  private final class LockScreenWarningActivitySubcomponentImpl implements ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent {
    private LockScreenWarningActivitySubcomponentImpl(LockScreenWarningActivity activity) {

    }

    @Override
    public void inject(LockScreenWarningActivity activity) {
      injectLockScreenWarningActivity(activity);
    }

    /**
     * The lock-screen warning receives just the event factory. A null activity has already been
     * rejected in the factory.
     */
    private LockScreenWarningActivity injectLockScreenWarningActivity(
        LockScreenWarningActivity instance) {
      LockScreenWarningActivity_MembersInjector.injectEventFactory(instance, DaggerApplicationComponent.this.provideEventFactoryProvider.get());
      return instance;
    }
  }

  private final class SendEmailActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory {
    @Override
    public ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent create(
        SendEmailActivityDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new SendEmailActivityDialogSubcomponentImpl(dialog);
    }
  }

  private final class SendEmailActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent {
    private SendEmailActivityDialogSubcomponentImpl(SendEmailActivityDialog dialog) {

    }

    @Override
    public void inject(SendEmailActivityDialog dialog) {
      injectSendEmailActivityDialog(dialog);
    }

    /**
     * Like the yard-move switch dialog, this receives only the view-model factory.
     */
    private SendEmailActivityDialog injectSendEmailActivityDialog(SendEmailActivityDialog instance) {
      SendEmailActivityDialog_MembersInjector.injectViewModelFactory(instance, DaggerApplicationComponent.this.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Holds the single required input, the application, until build() passes it to the component
   * constructor.
   */
  private static final class Builder implements ApplicationComponent.Builder {
    private VtApplication app;

    @Override
    public ApplicationComponent.Builder app(VtApplication vtApp) {
      this.setApplication(vtApp);
      // The cast only widens the type. Both setter styles return this same builder, so chained
      // calls keep working on one object.
      return (ApplicationComponent.Builder)this;
    }

    public DaggerApplicationComponent.Builder setApplication(VtApplication vtApp) {
      // A null application throws NullPointerException here, when it is set rather than at build.
      // Calling the setter again replaces the earlier value; the last one wins.
      this.app = (VtApplication)Preconditions.checkNotNull(vtApp);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      // build() throws IllegalStateException if neither app(...) nor setApplication(...) was
      // called, so the application must be supplied before the component is created.
      Preconditions.checkBuilderRequirement(app, VtApplication.class);
      return new DaggerApplicationComponent(app);
    }
  }
}
