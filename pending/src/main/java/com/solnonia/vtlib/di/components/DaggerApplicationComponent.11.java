package com.solnonia.vtlib.di.components;

import android.app.NotificationManager;
import android.content.ContentResolver;
import androidx.lifecycle.ViewModelProvider;
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog_MembersInjector;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;
import com.solnonia.drivertraq.viewlog.ViewLogFragment;
import com.solnonia.drivertraq.viewlog.ViewLogFragment_MembersInjector;
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver_MembersInjector;
import com.solnonia.hvat.main_activity.SplashFragment;
import com.solnonia.hvat.main_activity.SplashFragment_MembersInjector;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implements ApplicationComponent by holding one Provider per binding and handing out per-class
 * injectors for fragments, dialogs and the broadcast receiver. Each injector reads its providers
 * only when inject() runs, so a value comes from whatever the binding returns at that moment, not
 * when the component was built.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Every injector below reads these fields, so any of them that is still null when inject() runs
   * throws a NullPointerException on get() and leaves the remaining fields of that target unset.
   */
  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;
  private Provider<AssetStatusUtil> provideAssetStatusUtilProvider;
  private Provider<BroadcastHandlerFactory> provideBroadcastHandlerFactoryProvider;
  private Provider<ContentResolver> provideContentResolverProvider;
  private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;
  private Provider<DriverHistoryDbHelper> provideDriverHistoryDbHelperProvider;
  private Provider<EventFactory> provideEventFactoryProvider;
  private Provider<FmcsaApiRequest> provideFmcsaApiRequestProvider;
  private Provider<NotificationManager> provideNotificationManagerProvider;
  private Provider<UserDbHelper> provideUserDbHelperProvider;
  private Provider<AccountGeneral> providesAccountGeneralProvider;
  private Provider<AppUtils> providesAppUtilsProvider;
  private Provider<DriverDailyUtil> providesDriverDailyUtilProvider;
  private Provider<DriversWhoHaveDrivenVehicleApiRequest> providesDriversWhoHaveDrivenVehicleApiRequestProvider;
  private Provider<EquipmentUtil> providesEquipmentUtilProvider;
  private Provider<NetworkUtils> providesNetworkUtilsProvider;
  private Provider<SyncHelper> providesSyncHelperProvider;
  private Provider<UserUtils> providesUserUtilsProvider;
  private Provider<VbusEvents> providesVbusEventsFactoryProvider;
  private Provider<ViewModelProvider.Factory> providesViewModelFactoryProvider;
  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  /**
   * The same factory pattern is repeated for each target type: create() rejects a null target at
   * once, so the NullPointerException surfaces at lookup rather than later inside inject().
   */
  private final class SwitchEquipmentDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent create(
        SwitchEquipmentDialog instance) {
      Preconditions.checkNotNull(instance);
      return new SwitchEquipmentDialogSubcomponentImpl(instance);
    }
  }

  /**
   * The constructor argument is never stored; injection always works on the instance passed to
   * inject(), which may differ from the one given to the factory.
   */
  private final class SwitchEquipmentDialogSubcomponentImpl implements FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent {
    private SwitchEquipmentDialogSubcomponentImpl(
        SwitchEquipmentDialog mainSwitchDialogFragment) {

    }

    @Override
    public void inject(SwitchEquipmentDialog mainSwitchDialogFragment) {
      injectSwitchEquipmentDialog(mainSwitchDialogFragment);
    }

    /**
     * Fields are set one at a time in this order. If any provider's get() throws, the dialog is
     * left partly injected: fields set earlier keep their values and later ones stay unset. Keep
     * this list in step with the dialog's injected members, because a member left off here is
     * never set.
     */
    private SwitchEquipmentDialog injectSwitchEquipmentDialog(SwitchEquipmentDialog instance) {
      SwitchEquipmentDialog_MembersInjector.injectAssetStatusUtil(instance, provideAssetStatusUtilProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectAppUtils(instance, providesAppUtilsProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectContentResolver(instance, provideContentResolverProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectDriverDailyUtil(instance, providesDriverDailyUtilProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectEquipmentUtil(instance, providesEquipmentUtilProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectEventFactory(instance, provideEventFactoryProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectSyncHelper(instance, providesSyncHelperProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectUserUtils(instance, providesUserUtilsProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectVbusEvents(instance, providesVbusEventsFactoryProvider.get());
      // Returned only so calls can be chained; inject() discards the result.
      return instance;
    }
  }

  private final class SplashFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent create(
        SplashFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SplashFragmentSubcomponentImpl(instance);
    }
  }

  private final class SplashFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent {
    private SplashFragmentSubcomponentImpl(
        SplashFragment splashFragment) {

    }

    @Override
    public void inject(SplashFragment splashFragment) {
      injectSplashFragment(splashFragment);
    }

    /**
     * Only the notification manager and the view model factory are supplied here; anything else
     * the fragment needs has to come from the view models built by that factory or from its own
     * setup.
     */
    private SplashFragment injectSplashFragment(SplashFragment instance) {
      SplashFragment_MembersInjector.injectNotificationManager(instance, provideNotificationManagerProvider.get());
      SplashFragment_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class ShippingDocsDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent create(
        ShippingDocsDialog instance) {
      Preconditions.checkNotNull(instance);
      return new ShippingDocsDialogSubcomponentImpl(instance);
    }
  }

  private final class ShippingDocsDialogSubcomponentImpl implements FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent {
    private ShippingDocsDialogSubcomponentImpl(ShippingDocsDialog limitedDriverDialogDialog) {

    }

    @Override
    public void inject(ShippingDocsDialog limitedDriverDialogDialog) {

    }
  }

  private final class SelectDvirFormFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent {
    private SelectDvirFormFragmentSubcomponentImpl(
        SelectDvirFormFragment selectTrailersFragment) {

    }

    @Override
    public void inject(SelectDvirFormFragment selectTrailersFragment) {
      injectSelectDvirFormFragment(selectTrailersFragment);
    }

  }

  private final class TimeRemainingClocksDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent create(
        TimeRemainingClocksDialog instance) {
      Preconditions.checkNotNull(instance);
      return new TimeRemainingClocksDialogSubcomponentImpl(instance);
    }
  }

  private final class TimeRemainingClocksDialogSubcomponentImpl implements FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent {
    private TimeRemainingClocksDialogSubcomponentImpl(
        TimeRemainingClocksDialog timeRemainingClocksDialog) {

    }

    @Override
    public void inject(TimeRemainingClocksDialog timeRemainingClocksDialog) {
      injectTimeRemainingClocksDialog(timeRemainingClocksDialog);
    }

    /**
     * Only the event factory is injected, so this dialog gets none of the other utilities that
     * SwitchEquipmentDialog receives.
     */
    private TimeRemainingClocksDialog injectTimeRemainingClocksDialog(
        TimeRemainingClocksDialog instance) {
      TimeRemainingClocksDialog_MembersInjector.injectEventFactory(instance, provideEventFactoryProvider.get());
      return instance;
    }
  }

  private final class HosTimeRemainingClocksDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent create(
        HosTimeRemainingClocksDialog instance) {
      Preconditions.checkNotNull(instance);
      return new HosTimeRemainingClocksDialogSubcomponentImpl(instance);
    }
  }

  private final class HosTimeRemainingClocksDialogSubcomponentImpl implements FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent {
    private HosTimeRemainingClocksDialogSubcomponentImpl(
        HosTimeRemainingClocksDialog stateChangeRequestDialogFragmentDialogFragment) {

    }

    @Override
    public void inject(HosTimeRemainingClocksDialog stateChangeRequestDialogFragmentDialogFragment) {
      injectHosTimeRemainingClocksDialog(stateChangeRequestDialogFragmentDialogFragment);
    }

    /**
     * This dialog is filled by TimeRemainingClocksDialog_MembersInjector, so both dialog types get
     * their event factory the same way. A member that exists only on this dialog is not covered by
     * that injector and would have to be added here.
     */
    private HosTimeRemainingClocksDialog injectHosTimeRemainingClocksDialog(
        HosTimeRemainingClocksDialog instance) {
      TimeRemainingClocksDialog_MembersInjector.injectEventFactory(instance, provideEventFactoryProvider.get());
      return instance;
    }
  }

  private final class UsaDataTransferDialogSubcomponentFactory
      implements FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent create(
        UsaDataTransferDialog instance) {
      Preconditions.checkNotNull(instance);
      return new UsaDataTransferDialogSubcomponentImpl(instance);
    }
  }

  private final class UsaDataTransferDialogSubcomponentImpl implements FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent {
    private UsaDataTransferDialogSubcomponentImpl(UsaDataTransferDialog usaDataTransferDialog) {

    }

    @Override
    public void inject(UsaDataTransferDialog usaDataTransferDialog) {
      injectUsaDataTransferDialog(usaDataTransferDialog);
    }

    /**
     * Seven members receive an object resolved right now. The drivers-who-have-driven-vehicle
     * request is the exception: it gets the Provider itself.
     */
    private UsaDataTransferDialog injectUsaDataTransferDialog(UsaDataTransferDialog instance) {
      UsaDataTransferDialog_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
      UsaDataTransferDialog_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
      UsaDataTransferDialog_MembersInjector.injectDriverHistoryDbHelper(instance, provideDriverHistoryDbHelperProvider.get());
      // The Provider is passed instead of calling get(), so the dialog decides when, and how
      // often, to obtain a request object. Changing this to get() would fix a single instance at
      // injection time.
      UsaDataTransferDialog_MembersInjector.injectDriversWhoHaveDrivenVehicleApiRequest(instance, providesDriversWhoHaveDrivenVehicleApiRequestProvider);
      UsaDataTransferDialog_MembersInjector.injectFmcsaApiRequest(instance, provideFmcsaApiRequestProvider.get());
      UsaDataTransferDialog_MembersInjector.injectNetworkUtils(instance, providesNetworkUtilsProvider.get());
      UsaDataTransferDialog_MembersInjector.injectUserDbHelper(instance, provideUserDbHelperProvider.get());
      UsaDataTransferDialog_MembersInjector.injectUserUtils(instance, providesUserUtilsProvider.get());
      return instance;
    }
  }

  private final class ViewLogFragmentSubcomponentFactory
      implements FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent create(
        ViewLogFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ViewLogFragmentSubcomponentImpl(instance);
    }
  }

  private final class ViewLogFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent {
    private ViewLogFragmentSubcomponentImpl(ViewLogFragment driverLogEditingFragment) {

    }

    @Override
    public void inject(ViewLogFragment driverLogEditingFragment) {
      injectViewLogFragment(driverLogEditingFragment);
    }

    /**
     * The fragment receives only the view model factory; the data it shows has to come through the
     * view models that factory creates.
     */
    private ViewLogFragment injectViewLogFragment(ViewLogFragment instance) {
      ViewLogFragment_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class VtBroadcastReceiverSubcomponentFactory
      implements BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent.Factory {
    @Override
    public BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent create(
        VtBroadcastReceiver instance) {
      Preconditions.checkNotNull(instance);
      return new VtBroadcastReceiverSubcomponentImpl(instance);
    }
  }

  private final class VtBroadcastReceiverSubcomponentImpl implements BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent {
    private VtBroadcastReceiverSubcomponentImpl(VtBroadcastReceiver vtBroadcastReceiver) {

    }

    @Override
    public void inject(VtBroadcastReceiver vtBroadcastReceiver) {
      injectVtBroadcastReceiver(vtBroadcastReceiver);
    }

    /**
     * The receiver is given the application coroutine scope and the dispatcher provider rather
     * than a scope of its own, so coroutines it launches belong to that scope and not to a single
     * broadcast.
     */
    private VtBroadcastReceiver injectVtBroadcastReceiver(VtBroadcastReceiver instance) {
      VtBroadcastReceiver_MembersInjector.injectBroadcastHandlerFactory(instance, provideBroadcastHandlerFactoryProvider.get());
      VtBroadcastReceiver_MembersInjector.injectApplicationScope(instance, provideApplicationCoroutineScopeProvider.get());
      VtBroadcastReceiver_MembersInjector.injectDispatcherProvider(instance, provideCoroutineDispatcherProvider.get());
      return instance;
    }
  }
}
