/*
 * Base activity that wraps each screen's layout with a toolbar and HOS notification bars, and runs
 * the shared driver-facing behaviour: a speed-driven lock screen, the vbus connection indicator,
 * the malfunction and diagnostic menu indicators, the start-of-day ELD dialog chain and the logout
 * flow. onCreate pulls its dependencies from appComponent and collects the vehicle, vbus,
 * malfunction and login flows in lifecycleScope. onStart inserts the header views. onResume
 * registers the content observer and the HOS and preference listeners, and onPause removes them.
 * onDestroy disposes the lock-screen timers and unregisters the local broadcast receivers. The
 * selected vehicle, the lock-screen flag and its timers, and the menu item references captured in
 * onPrepareOptionsMenu are shared state that the toggle methods read on every event.
 */
package com.solnonia.vtlib.util

import android.accounts.Account
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dialogs.AdminAccountWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ConfirmExemptDriverDialog
import com.solnonia.drivertraq.dialogs.ConnectedVbusDeviceInfoDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.UncertifiedLogsDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isDay2
import com.solnonia.hos_rules.model.isPersonalConveyance
import com.solnonia.hos_rules.model.isYardMoves
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hvat.commandalkon.preferences.CommandAlkonPreferences
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog
import com.solnonia.vtlib.compliance_tests.MalfunctionUtil
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.events.stream.EldLoginLogoutEvent
import com.solnonia.vtlib.events.stream.MalfunctionEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.model.OnHosAlgChangeListener
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.LockScreenStyle
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.utils.GeneralHOSNotificationBars

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Base [android.app.Activity] extended by the app's activities.
 */
@SuppressWarnings("WeakerAccess", "MemberVisibilityCanBePrivate")
abstract class VtActivity : VtAppCompatActivity(), LogoutDialog.LogoutDialogListener,
    SyncDialog.SyncDialogListener, GeneralHOSNotificationBars.HOSNotificationBarListener {

  /**
   * Cached result of PendingEditsUtil.hasPendingRequests. It is computed synchronously in onCreate
   * and refreshed on the main thread after each HOS algorithm change. It gates both the
   * edit-suggestions menu item and the edit-suggestions dialog.
   */
  private var hasPendingRequests = false

  /**
   * Set to true at the end of onResume and to false in onPause. The lock screen launch and the
   * inactive-user and no-feature logout warnings require it, so they only appear while this
   * activity is in the foreground.
   */
  @JvmField
  var isActivityResumed = false

  /**
   * Set when the warning activity or the clocks dialog is shown, and cleared by dismissLockScreen.
   * processVbusChangedEvent uses it to hold the lock at any nonzero speed once shown, and
   * launchLockScreen uses it to decide whether to relaunch.
   */
  private var isLockScreenDisplayed = false
  /**
   * Pending three-second timer that lifts the lock when speed stays below the threshold. It is
   * disposed whenever a qualifying speed report arrives, so only an uninterrupted stationary
   * period removes the lock.
   */
  private var lockScreenRemovalSubscription: Disposable? = null
  /**
   * Replaced rather than stacked each time the lock is applied. The lock therefore lifts
   * lockscreenDuration after the last qualifying speed report, not after the first.
   */
  private var lockScreenTimeoutSubscription: Disposable? = null
  private val malUtil = MalfunctionUtil()
  /**
   * These four references are captured in onPrepareOptionsMenu and stay null when the menu was not
   * prepared or its conditions excluded them. Every toggle method treats null as nothing to
   * update.
   */
  private var menuDiagnosticIndicator: MenuItem? = null
  private var menuEditSuggestionsIndicator: MenuItem? = null
  private var menuMalfunctionIndicator: MenuItem? = null
  private var menuVbusConnectionIndicator: MenuItem? = null
  /**
   * Survives recreation through onSaveInstanceState. When true, onResume replays showEldDialogs,
   * which resets it to false once the whole chain has been requested.
   */
  private var showPendingEldDialogs = false

  @JvmField
  protected var showDriverLogs = false

  protected var toolbar: Toolbar? = null
  /**
   * Speed in km/h at or above which the lock engages. It starts as five miles converted with
   * HosGlobals.MILES_TO_KM, is replaced by the account's ELD threshold in onCreate, and is
   * recomputed by updateLockScreenSpeedThreshold.
   */
  private var lockScreenSpeedThresholdKph = HosGlobals.MILES_TO_KM * 5.0

  /**
   * Assigning a vehicle invalidates the options menu, so onPrepareOptionsMenu re-evaluates which
   * indicators apply to the new vehicle's regulation mode.
   */
  protected var selectedVehicle: IAsset? = null
    set(value) {
      field = value
      invalidateOptionsMenu()
    }

  /**
   * Created in onCreate and inserted into the view tree by addHeaderContentToLayout during
   * onStart. Its parent being non-null is what marks the header as already installed.
   */
  private lateinit var generalHOSNotificationBars: GeneralHOSNotificationBars

  //These are dependencies of this class.
  lateinit var acctPropUtils: AccountPropertyUtil
  /**
   * Assigned from appComponent near the start of onCreate. Reading any of these lateinit fields
   * before that throws UninitializedPropertyAccessException.
   */
  private lateinit var driverDailyUtil: DriverDailyUtil
  private lateinit var driverHistoryDbHelper: DriverHistoryDbHelper
  private lateinit var eldMalfunctionDbHelper: EldMalfunctionDbHelper
  private lateinit var permissionHelper: PermissionHelper
  private lateinit var equipmentUtil: EquipmentUtil
  /**
   * Feature set of the current user. The content observer reloads it when the user table changes,
   * and the HOS, ELD and DVIR gating checks throughout this class read it.
   */
  private lateinit var enabledVtFeatures: Set<VtFeature>
  private lateinit var malfunctionEvents: SharedFlow<MalfunctionEvent>
  private lateinit var vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>
  private lateinit var eldLoginLogoutEvents: SharedFlow<EldLoginLogoutEvent>

  /**
   * Cancelling does not continue the logout; only completion or dismissal of the sync dialog
   * reaches finishLogout.
   */
  override fun onSyncCancelled(accounts: java.util.ArrayList<Account>) {}

  /**
   * Connect button on the notification bars; it goes through the same guard sequence as the
   * toolbar indicator.
   */
  override fun onConnectVbusBtn() = connectToVbusDevice()

  override fun onManageBtn() = ManageCoDriversDialog.newInstance().show(supportFragmentManager, ManageCoDriversDialog::class.java.simpleName)

  /**
   * Passes a null regulation mode when no vehicle is selected.
   */
  override fun onDisableBtn() = appUtils.showDisableYmPcDialog(appContext, userSession, selectedVehicle?.regulationMode, supportFragmentManager)

  /**
   * Read from the latest connection event on every access, so it reflects the status at call time
   * rather than a cached flag.
   */
  protected val isVbusConnected: Boolean get() = vbusConnectionChangedEvents.value.connectionStatus.isConnected

  private val isVbusConnecting: Boolean get() = vbusConnectionChangedEvents.value.connectionStatus.isConnecting

  /**
   * The locale must be applied before the base context is attached so that resources resolve in
   * the chosen language. The app component comes from the application singleton because this
   * activity's own dependencies are not assigned yet.
   */
  override fun attachBaseContext(base: Context) {
    val appComponent = VtApplication.getInstance().appComponent
    super.attachBaseContext(LocaleHelper.setLocale(base, devicePrefs = appComponent.devicePrefs))
  }

  /**
   * Uses the roadside screen language while roadside inspection mode is on, and the app language
   * otherwise. A null configuration is passed through unchanged.
   */
  override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
    val vtLanguage = VtApplication.getInstance().appComponent.devicePrefs.run { if (isRoadsideInspectionMode) roadsideScreenVtLanguage else appVtLanguage }
    overrideConfiguration?.setLocale(vtLanguage.locale)
    super.applyOverrideConfiguration(overrideConfiguration)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // When the launch intent carries an INTENT_ARGS_BUNDLE extra and there is no saved state, that
    // bundle stands in for saved state. Both super.onCreate and the pending-dialog flag restore
    // below then read from it.
    var nonNullSavedInstanceState = savedInstanceState
    if (intent.hasExtra(INTENT_ARGS_BUNDLE) && nonNullSavedInstanceState == null) {
      nonNullSavedInstanceState = intent.getBundleExtra(INTENT_ARGS_BUNDLE)
    }

    // Requested before super.onCreate because window features have to be requested before any
    // content is set.
    supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS)
    super.onCreate(nonNullSavedInstanceState)

    // Both receivers are registered with LocalBroadcastManager, so only in-process broadcasts sent
    // through it reach them. onDestroy unregisters them.
    LocalBroadcastManager.getInstance(this).registerReceiver(finishVtActivity, IntentFilter("ACTION_FINISH_EXPORTED_ACTIVITY"))
    LocalBroadcastManager.getInstance(this).registerReceiver(forceLogout, IntentFilter("ACTION_FORCE_LOGOUT"))

    acctPropUtils = appComponent.accountPropertyUtil
    driverDailyUtil = appComponent.driverDailyUtil
    driverHistoryDbHelper = appComponent.driverHistoryDbHelper
    eldMalfunctionDbHelper = appComponent.eldMalfunctionDbHelper
    equipmentUtil = appComponent.equipmentUtil
    enabledVtFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)
    // Initial threshold only. The vehicle events collector and onResume call
    // updateLockScreenSpeedThreshold, which may switch to the AOBRD value for the selected
    // vehicle.
    lockScreenSpeedThresholdKph = acctPropUtils.eldSpeedThresholdKm
    eldLoginLogoutEvents = appComponent.driverEvents.loginLogoutEvents
    malfunctionEvents = appComponent.driverEvents.malfunctionEvents
    vehicleUpdatedEvents = appComponent.vehicleEvents.vehicleUpdatedEvents

    if (nonNullSavedInstanceState != null) {
      showPendingEldDialogs = nonNullSavedInstanceState.getBoolean(ARG_SHOW_PENDING_ELD_DIALOGS)
    }

    VTUncaughtExceptionHandler.registerExceptionHandler(applicationContext)
    VtGlobals.keepScreenOn(this, userPrefs)

    // Runs on the calling thread here. Later refreshes run on the io scheduler inside
    // hosContainerChangeListener.
    hasPendingRequests = PendingEditsUtil.hasPendingRequests(appState, devicePrefs, driverHistoryDbHelper, enabledVtFeatures, rHosAlg, userSession)

    permissionHelper = PermissionHelper(this)
    showDriverLogs = userPrefs.showDriverLogs
    // The bars must exist before toggleManageCoDriverBar below, and before onStart adds them to
    // the layout.
    generalHOSNotificationBars = GeneralHOSNotificationBars(this)
    generalHOSNotificationBars.listener(this)

    toggleManageCoDriverBar()

    // Start-of-day branch, entered when launch_type is 0 or HOS_SHOW_START_OF_DAY_DIALOGS is set.
    // launch_type is removed afterwards, so a recreation with the same intent does not re-enter
    // through that extra.
    if (intent.getIntExtra("launch_type", -1) == 0
        || intent.getBooleanExtra("HOS_SHOW_START_OF_DAY_DIALOGS", false)) {
      // Re-arms the personal conveyance warning so that showPersonalConveyanceWarningDialog,
      // reached through showEldDialogs just below, can display it.
      if (isPersonalConveyance) {
        devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, true)
      }
      val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
      // The missing-link notification is sent only when the vbus is disconnected and the user's
      // operating zone is Canadian.
      if (connectionStatus.isDisconnected && isCanada(userPrefs.operatingZone)) {
        showMissingVbusConnectionNotification()
      }
      showEldDialogs()
      if (!userSession.isDriver) {
        showAdminWarningDialog()
      }
      showTrailerReminder()
      showAuthorizedPmYmNotification()
    }

    // Both extras are removed after use so that recreating the activity from the same intent does
    // not repeat the splash-time indicator notification.
    if (intent.getBooleanExtra("from_splash_screen", false)) showMalfsOrDiagsIndicator()
    intent.removeExtra("launch_type")
    intent.removeExtra("from_splash_screen")

    if (!VtApplication.getInstance().appComponent.locationUtils.isLocationEnabled) {
      showLocationNotification()
    }

    // Each flow is collected in lifecycleScope, so collection stops when the activity is
    // destroyed. whenStarted suspends a handler until the activity is at least STARTED, so dialogs
    // and menu changes never run while it is stopped. The vbusChangedEvents collector below is not
    // wrapped this way and processes speed in any state.
    vehicleUpdatedEvents
        .onEach {
          whenStarted {
            // Re-reads the vehicle from appState instead of from the event, then recomputes the
            // threshold and checks that the vehicle is still active.
            selectedVehicle = appState.selectedVehicle
            updateLockScreenSpeedThreshold()
            checkDeactivatedDeletedEquipment()
          }
        }
        .launchIn(lifecycleScope)
    vbusChangedEvents
        .onEach { it: VbusChangedEvent -> processVbusChangedEvent(it) }
        .launchIn(lifecycleScope)
    vbusConnectionChangedEvents
        .onEach { it: VbusConnectionChangedEvent -> whenStarted { processConnectionChanged(it) } }
        .launchIn(lifecycleScope)
    malfunctionEvents
        .onEach { whenStarted { toggleMalfunctionDiagnosticMenuIndicator() } }
        .launchIn(lifecycleScope)
    eldLoginLogoutEvents
        .onEach { whenStarted { invalidateOptionsMenu() } }
        .launchIn(lifecycleScope)
  }

  override fun onStart() {
    super.onStart()
    addHeaderContentToLayout()
    configureActionBar()
  }

  /**
   * Moves the first child of android.R.id.content into a vertical LinearLayout, below the inflated
   * toolbar and the notification bars. It returns early when the content is empty or the bars
   * already have a parent, which keeps repeated onStart calls from wrapping the layout twice.
   */
  private fun addHeaderContentToLayout() {
    val androidContent = findViewById<ViewGroup>(android.R.id.content)
    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
    val wrapperLayout = LinearLayout(androidContent.context).apply {
      orientation = LinearLayout.VERTICAL
      this.layoutParams = layoutParams
    }
    if (androidContent.childCount <= 0) return
    if (generalHOSNotificationBars.parent != null) return

    // Cast to ViewGroup, so a screen whose root is a plain View would throw ClassCastException
    // here.
    val dummyContent = androidContent.getChildAt(0) as ViewGroup
    androidContent.removeViewAt(0)
    val settingsToolbar = LayoutInflater.from(androidContent.context).inflate(R.layout.settings_toolbar, androidContent, false)
    wrapperLayout.addView(settingsToolbar)
    wrapperLayout.addView(generalHOSNotificationBars)
    wrapperLayout.addView(dummyContent)
    androidContent.addView(wrapperLayout, 0)
    toolbar = settingsToolbar.findViewById(R.id.toolbar)
    // The toolbar becomes the support action bar before configureActionBar runs in onStart. If the
    // header already exists, the toolbar reference from the earlier call stays in place.
    toolbar?.let { setSupportActionBar(it) }
  }

  private fun configureActionBar() {
    supportActionBar?.apply {
      setDisplayHomeAsUpEnabled(true)
      setHomeButtonEnabled(true)
      setDisplayShowHomeEnabled(true)
      setDisplayUseLogoEnabled(true)
    }
    // With use_axis_toolbar the title is hidden and the logo kept; otherwise the toolbar's logo
    // view is removed from layout.
    if (resources.getBoolean(R.bool.use_axis_toolbar)) {
      supportActionBar?.setDisplayShowTitleEnabled(false)
    } else {
      val logoView = toolbar?.findViewById<ImageView>(R.id.logo)
      logoView?.visibility = View.GONE
    }
    // Partner navigation appears when either the build resource or the account property enables
    // it.
    if (resources.getBoolean(R.bool.support_partner_app_navigation) || acctPropUtils.partnerAppNavEnabled) {
      addPartnerAppNavigation()
    }
  }

  override fun onResume() {
    super.onResume()

    // notifyForDescendants is false, so only notifications for these exact URIs arrive. The
    // observer acts only when the URI matches USER_CONTENT_URI.
    contentResolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
    contentResolver.registerContentObserver(VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI, false, observer)

    val vbusManager = VbusConnectionDialogChain.getInstance()
    vbusManager.attachFragmentManager(supportFragmentManager)

    // Refreshed before the vbus bar check and the vbusManager assignment below, both of which read
    // it.
    selectedVehicle = appState.selectedVehicle

    // The bar is offered only when the vbus was never started before on this device and is not
    // connected. showVbusConnectionBar then applies its own vehicle and account conditions.
    if (showDriverLogs && !devicePrefs.isVbusPreviouslyStarted && !isVbusConnected) {
      showVbusConnectionBar()
    }

    selectedVehicle?.let { vbusManager.selectedVehicle = it }

    if (showDriverLogs) {
      // Added only while driver logs are shown, but onPause removes it in every case.
      hosContainer.addOnHosAlgChangedListener(hosContainerChangeListener)
    }

    updateLockScreenSpeedThreshold()
    userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)

    // Must be true before the ELD dialogs and the user checks below, since checkUserIsActive and
    // checkUserEnabledFeature require it.
    isActivityResumed = true

    if (showPendingEldDialogs) {
      showEldDialogs()
    }

    // These checks can open non-cancelable warnings that end in logout. The equipment check can
    // open the deactivated-vehicle alert.
    checkUserIsActive()
    checkUserEnabledFeature()
    checkDeactivatedDeletedEquipment()
    togglePersonalConveyanceYardMovesBar()
  }

  override fun onPause() {
    super.onPause()
    contentResolver.unregisterContentObserver(observer)
    hosContainer.removeOnHosAlgChangedListener(hosContainerChangeListener)
    userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
    isActivityResumed = false
  }

  override fun onDestroy() {
    // The timers are disposed first so that no pending timer calls toggleLockScreen on a destroyed
    // activity.
    lockScreenRemovalSubscription?.dispose()
    lockScreenTimeoutSubscription?.dispose()
    super.onDestroy()
    LocalBroadcastManager.getInstance(this).unregisterReceiver(forceLogout)
    LocalBroadcastManager.getInstance(this).unregisterReceiver(finishVtActivity)
    // Clears the diagnostic item's animated action view so it is not left attached to the menu
    // item.
    stopAnimatedUnreadDiagMenuItem()
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.actionbar_menu, menu)
    return true
  }

  override fun onPrepareOptionsMenu(menu: Menu): Boolean {
    // HOS3 integrations hide the logout item and skip every indicator toggle below.
    val hos3 = devicePrefs.appTypeIntegration.isHos3

    if (showDriverLogs) {
      // Logout is visible unless the build resource hides it on the HOS dashboard or the app runs
      // as an HOS3 integration. Settings are hidden whenever driver logs are shown.
      menu.findItem(R.id.menu_logout).isVisible = !resources.getBoolean(R.bool.hide_hosDash_logout) && !hos3
      menu.findItem(R.id.menu_settings).isVisible = false

      if (isHosEnabled(enabledVtFeatures, devicePrefs) && userSession.isDriver && !hos3) {
        // A null vehicle counts as the dummy "none" vehicle. With no vehicle selected, the vbus,
        // malfunction and diagnostic references are therefore never captured and their toggles do
        // nothing.
        val isNoneVehicle = selectedVehicle?.let { EquipmentUtil.DUMMY_VEHICLE_NONE.name == it.name } ?: true

        if (!isNoneVehicle && selectedVehicle?.regulationMode != RegulationMode.LOGBOOK) {
          menuVbusConnectionIndicator = menu.findItem(R.id.vbus_connection_indicator)?.apply { isVisible = true }
          menuMalfunctionIndicator = menu.findItem(R.id.menu_malfunction_indicator)
          menuDiagnosticIndicator = menu.findItem(R.id.menu_diagnostic_indicator)
        }

        menuEditSuggestionsIndicator = menu.findItem(R.id.menu_edit_suggestions)
      }

      // DVIR-only users get the vbus indicator regardless of the selected vehicle.
      if (isDvirOnly(enabledVtFeatures) && !hos3) {
        menuVbusConnectionIndicator = menu.findItem(R.id.vbus_connection_indicator)?.apply { isVisible = true }
      }

      if (!hos3) {
        toggleEditSuggestionsMenuIndicator()
        toggleMalfunctionDiagnosticMenuIndicator()
        toggleVbusConnectionMenuIndicator()
      }
    }
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val itemId = item.itemId
    when (itemId) {
      android.R.id.home -> {
        // Returns true even when the manifest declares no parent, in which case nothing happens.
        val upIntent = NavUtils.getParentActivityIntent(this)
        if (upIntent != null) NavUtils.navigateUpTo(this, upIntent)
        return true
      }
      R.id.menu_edit_suggestions -> {
        // With no vehicle selected, the equipment picker in SWITCH mode opens instead of the
        // suggestions.
        if (appState.selectedVehicle == null) {
          SwitchEquipmentDialog.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SWITCH).show(supportFragmentManager, "switchTruckDialogFragment")
        } else {
          showEditSuggestionsDialog()
        }
        return true
      }
      R.id.menu_logout -> {
        validateLogout(userSession.androidAccount)
        return true
      }
      // The indicator and vbus branches return nothing themselves, so after acting they fall
      // through to super.onOptionsItemSelected.
      R.id.menu_diagnostic_indicator, R.id.menu_malfunction_indicator -> showMalfsOrDiagsDialog(item.itemId == R.id.menu_malfunction_indicator)
      R.id.menu_refresh -> {
        SyncDialog.newInstance(userSession.androidAccount, SyncRequestType.INCREMENTAL_SYNC, null, true, false, false)
            .show(supportFragmentManager, "com.solnonia.vtlib.sync.SyncDialog")
        return true
      }
      R.id.menu_settings -> {
        val i = Intent(this, AppPreferencesActivity::class.java)
        // NEW_TASK lets the preferences screen start outside this activity's task stack.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        return true
      }
      R.id.vbus_connection_indicator -> {
        // A connected device opens its info dialog; otherwise the connect flow with its guards
        // runs.
        if (isVbusConnected) disconnectFromVbusDevice() else connectToVbusDevice()
      }
    }

    return super.onOptionsItemSelected(item)
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Forwarded after super so the helper can deliver grant results to whatever requested them
    // through it.
    permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  /**
   * Both completion and dismissal feed every account to finishLogout, which acts only when the
   * logout sync dialog is present.
   */
  override fun onSyncComplete(accounts: java.util.ArrayList<Account>) {
    for (account in accounts) {
      finishLogout(account)
    }
  }

  override fun onSyncDismissed(accounts: java.util.ArrayList<Account>) {
    for (account in accounts) {
      finishLogout(account)
    }
  }

  /**
   * Example with a 8.05 km/h threshold. 10 km/h locks the screen and restarts the timeout. Then 3
   * km/h keeps the lock because it is already displayed and the speed is nonzero. 0 km/h starts
   * the three-second timer, which lifts the lock unless a nonzero reading arrives first. A null
   * speed does nothing.
   */
  fun processVbusChangedEvent(event: VbusChangedEvent) {
    val vehicleSpeedKph = event.vbusData.vehicleSpeedKph

    // Ignored for non-drivers, when HOS is disabled, or while no vbus device is connected.
    if (!userSession.isDriver) return

    if (!isHosEnabled(enabledVtFeatures, devicePrefs)) return

    if (!isVbusConnected) return

    val isValueNonNullAndValidSpeed = vehicleSpeedKph != null

    if (isValueNonNullAndValidSpeed) {
      val speedThresholdReached = vehicleSpeedKph!! >= lockScreenSpeedThresholdKph
      val isStopped = isLockScreenDisplayed && vehicleSpeedKph > 0

      if (speedThresholdReached || isStopped) {
        // A moving reading cancels any pending stationary timer, so the lock is not lifted by a
        // stale countdown.
        lockScreenRemovalSubscription?.dispose()
        toggleLockScreen(true)
        startLockScreenTimeoutSubscription()
        dismissPersonalConveyanceWarningDialog(vehicleSpeedKph)
        dismissYardMovesWarningDialog(vehicleSpeedKph)

        // Checked after toggleLockScreen(true), so it reflects whether the lock was actually
        // shown.
        if (isLockScreenDisplayed) dismissDutyStatusDialog()
      } else {
        // A timer that is already running is kept rather than restarted, so the three seconds
        // count from the first stationary reading.
        if (lockScreenRemovalSubscription == null || lockScreenRemovalSubscription!!.isDisposed) {
          lockScreenRemovalSubscription = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            Log.i(TAG, "threeSecondStationaryTimer " + DateTime.now().toString("hh:mm:ss"))
            toggleLockScreen(false)
          }
        }
      }
    }
  }

  /**
   * Connected hides the vbus bar. Any other status defers to showVbusConnectionBar, which decides
   * whether to show it. The toolbar indicator is then updated.
   */
  fun processConnectionChanged(event: VbusConnectionChangedEvent) {
    if (event.connectionStatus.isConnected) {
      generalHOSNotificationBars.hideVbusBar()
    } else {
      showVbusConnectionBar()
    }

    toggleVbusConnectionMenuIndicator()
  }

  /**
   * On every lock request with a pending next violation, the vehicle-started-moving update is
   * published with the current duty status event time. This happens even if the lock is then not
   * shown. Only a background account with the lock screen enabled launches it; every other case,
   * including lockScreen false, dismisses it.
   */
  protected open fun toggleLockScreen(lockScreen: Boolean) {
    if (lockScreen) {
      // Publishes that the vehicle started moving, along with the next violation time
      val viol = rHosAlg.currentDutyStatusEvent.nextViolation
      if (viol != null) {
        appComponent.integrationPointsPublisher.publishVehicleStartedMovingUpdate(rHosAlg.currentDutyStatusEvent.eventTime, viol.timestamp)
      }
    }
    if (lockScreen && userSession.isBackgroundAccount && !userPrefs.isLockScreenDisabled) {
      launchLockScreen()
    } else {
      dismissLockScreen()
    }
  }

  /**
   * Stores the flag before super so the saved bundle carries it into the next onCreate.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    outState.putBoolean(ARG_SHOW_PENDING_ELD_DIALOGS, showPendingEldDialogs)
    super.onSaveInstanceState(outState)
  }

  /**
   * Prompts for a post trip DVIR when a pre trip DVIR was performed today but no post trip one.
   */
  private fun checkPostTripDvir() {
    // When today's daily has no vehicle, the post-trip check defaults to performed and the
    // pre-trip check to not performed, so no prompt appears.
    val daily = userSession.driverDailyCache.getDaily(DateTime.now())
    val dvirUtil = appComponent.dvirUtil
    val postPerformed = daily.vehicle?.let { dvirUtil.didPerformedDvirForInspectionType(it.id, userPrefs.userServerId, daily, InspectionType.POST_TRIP) } ?: true
    val preTripPerformed = daily.vehicle?.let { dvirUtil.didPerformedDvirForInspectionType(it.id, userPrefs.userServerId, daily, InspectionType.PRE_TRIP) } ?: false

    if (preTripPerformed && !postPerformed) {
      val title = getString(R.string.post_trip)
      val message = getString(R.string.warning_perform_post_trip_dvir)

      val dialog = ConfirmationDialog.newInstance(title, message)
      dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
        override fun onPositiveClick(dialog: DialogFragment) {
          // Confirming closes the logout dialog, found by LOGOUT_DIALOG_TAG, so the driver goes
          // straight to choosing a post-trip DVIR form.
          val logoutDialog = dialog.fragmentManager?.findFragmentByTag(LOGOUT_DIALOG_TAG) as LogoutDialog?
          logoutDialog?.dismiss()

          val intent = Intent(this@VtActivity, SelectDvirFormActivity::class.java)
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
          startActivity(intent)
        }
      })
      dialog.show(supportFragmentManager, "PerfPostTripDvir")
    }
  }

  /**
   * Shows the required eld dialogs in the correct order.
   */
  protected fun showEldDialogs() {
    // Skipped once state is saved, because committing dialog fragments then would fail. Also
    // skipped when HOS is off, for DVIR-only users and for non-drivers. An early return leaves
    // showPendingEldDialogs unchanged.
    if (supportFragmentManager.isStateSaved || (!isHosEnabled(enabledVtFeatures, devicePrefs) || isDvirOnly(enabledVtFeatures)) || !userSession.isDriver) return

    // Requested in this order: personal conveyance, exempt driver, off-duty deferral, edit
    // suggestions, missing locations, uncertified logs. Each method applies its own conditions.
    showPersonalConveyanceWarningDialog()
    showExemptDriverConfirmationDialog()
    showOffDutyDeferralWarningDialog()
    showEditSuggestionsDialog()
    showEventsMissingLocationDialog()
    showUncertifiedLogsDialog()
    showPendingEldDialogs = false
  }

  private fun showAdminWarningDialog() {
    startActivity(Intent(appContext, AdminAccountWarningActivityDialog::class.java), null)
  }

  override fun onLogoutConfirm(dialog: DialogFragment, accountToLogout: Account, isForced: Boolean) {
    // With more than one session, this activity's session is made the foreground account before
    // logout starts. isForced decides whether duty events are created.
    if (appState.allUserSessions.size > 1) {
      appState.switchForegroundVtAccount(userSession)
    }

    appState.beginLogout(accountToLogout, supportFragmentManager, createDutyEvents = isForced)
  }

  private fun finishLogout(account: Account) {
    // Acts only when the sync dialog tagged "syncDialogLogout" exists. The activity finishes
    // before the account is forwarded for logout.
    if (supportFragmentManager.findFragmentByTag("syncDialogLogout") != null) {
      finish()
      appState.forwardAccountsToLogout(account)
    }
  }

  private fun launchLogoutDialog(account: Account) {
    // The logout dialog is shown first, so the post-trip prompt and the ELD dialogs queued below
    // appear on top of it.
    LogoutDialog.newInstance(account).show(supportFragmentManager, LOGOUT_DIALOG_TAG)
    if (isDvirEnabled(enabledVtFeatures, devicePrefs) && userSession.isDriver) {
      checkPostTripDvir()
    }
    if (isHosEnabled(enabledVtFeatures, devicePrefs) && userSession.isDriver) {
      if (isPersonalConveyance) {
        devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, true)
      }
      showEldDialogs()
    }
  }

  fun validateLogout(account: Account) {
    val commandAlkonPreferences = CommandAlkonPreferences.getInstance(this)
    val isLogoutEnabled = commandAlkonPreferences.appState.isLogoutEnabled

    // While Command Alkon is active and its state disallows logout, a message replaces the logout
    // dialog.
    if (userPrefs.showCommandAlkonActivity && !isLogoutEnabled) {
      val dialog = MessageDialog.newInstance(getString(R.string.logout_not_allowed), getString(R.string.you_cannot_logout_while_assigned_work_order), getString(R.string.ok), null)
      dialog.show(supportFragmentManager, null)
    } else {
      launchLogoutDialog(account)
    }
  }

  private fun addPartnerAppNavigation() {
    val actionBar = supportActionBar
    if (actionBar != null) {
      val customView = View.inflate(this, R.layout.partner_app_nav_custom_view, null)
      customView.findViewById<View>(R.id.partnerAppNavigationBtn).setOnClickListener {
        try {
          // Uses the action from the resource string when it is non-empty, and the
          // account-configured action otherwise.
          val action = if (getString(R.string.partner_app_navigation_launch_activity).isNotEmpty())
            getString(R.string.partner_app_navigation_launch_activity)
          else
            acctPropUtils.partnerAppNavAction

          val i = Intent(action)
          i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
          startActivity(i)
        } catch (e: ActivityNotFoundException) {
          val errorMsg = getString(R.string.partner_app_navigation_error_message)
          val dialog = ErrorDialog.newInstance(errorMsg)
          dialog.show(supportFragmentManager, "ActivityNotFoundError")
          Log.e(TAG, e.localizedMessage)
        }
      }

      // The button is placed at the end of the action bar, vertically centered.
      val layoutParams = ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL)
      actionBar.setCustomView(customView, layoutParams)
      actionBar.setDisplayShowCustomEnabled(true)
    }
  }

  internal fun checkDeactivatedDeletedEquipment() {
    val userUtils = appComponent.userUtils

    if (!userSession.isDriver || !userUtils.canAccessEldFeatures(userPrefs)) return

    if (userSession.isUnidentifiedDriver) return

    // Proceeds only when isActive is exactly false. A null vehicle gives null, which is not false,
    // so it returns.
    if (selectedVehicle?.isActive != false) return

    // Checked last so that no alert is attempted after state has been saved.
    if (supportFragmentManager.isStateSaved) return

    showDeactivatedDeletedEquipmentAlert()
  }

  private fun checkUserIsActive() {
    val userDbHelper = appComponent.userDbHelper
    val foregroundSession = appState.foregroundSession

    val userRefList = ArrayList<Any>()
    // A user missing from the database yields null, so no warning is shown.
    val user = userDbHelper.getByServerId(foregroundSession.userServerId)
    user?.let { userRefList.add(it) }

    if (user?.isInactiveOrDeleted == true && userRefList.isNotEmpty() && isActivityResumed) {
      val currentAccount = foregroundSession.androidAccount
      displayDriverWarningAndLogoutDriver(currentAccount, getString(R.string.driver_account_deactivated), getString(R.string.driver_account_deactivated_msg))
    }
  }

  private fun checkUserEnabledFeature() {
    val foregroundSession = appState.foregroundSession
    val userFeatures = appComponent.userUtils.getEnabledFeatures(foregroundSession.userServerId)
    // An empty feature set while resumed triggers a non-cancelable error that logs the foreground
    // account out.
    if (userFeatures.isEmpty() && isActivityResumed) {
      val currentAccount = foregroundSession.androidAccount
      displayDriverWarningAndLogoutDriver(currentAccount, getString(R.string.error), getString(R.string.error_login_failed_no_enabled_feature))
    }
  }

  private fun displayDriverWarningAndLogoutDriver(accountToLogout: Account, title: String, message: String) {
    val optionArgs = Bundle()
    // EXTRA_IS_CANCELABLE false makes the dialog non-cancelable, so logout happens only through
    // the button.
    optionArgs.putBoolean("EXTRA_IS_CANCELABLE", false)

    val dialog = MessageDialog.newInstance(title, message, optionArgs = optionArgs)
    dialog.retainInstance = false
    dialog.setListener(object : MessageDialog.MessageDialogListener {
      override fun onDialogButtonClick(dialog: DialogFragment) {
        appState.forwardAccountsToLogout(accountToLogout)
      }
    })
    dialog.show(supportFragmentManager, null)
  }

  private fun displayVbusRestrictionErrorDialog() {
    ErrorDialog.newInstance(getString(R.string.this_action_can_be_done_by_primary_driver)).show(supportFragmentManager, "VbusRestrictionErrorDialog")
  }

  private fun showDeactivatedDeletedEquipmentAlert() {
    // Skips when a message or equipment dialog with these tags is showing, so the repeated checks
    // from onResume and vehicle events do not stack alerts.
    if (supportFragmentManager.findFragmentByTag("messageDialogFragment") == null && supportFragmentManager.findFragmentByTag("switchTruckDialogFragment") == null) {
      val optionArgs = Bundle()
      optionArgs.putBoolean("EXTRA_IS_CANCELABLE", false)
      val dialog = MessageDialog.newInstance(getString(R.string.invalid_vehicle), getString(R.string.deactivate_vehicle_msg), optionArgs = optionArgs)
      dialog.retainInstance = false
      dialog.setListener(object : MessageDialog.MessageDialogListener {
        override fun onDialogButtonClick(dialog: DialogFragment) {
          // The picker opens in SELECT mode and cannot be cancelled, so the driver has to choose
          // another vehicle.
          val switchEquipmentDialog: DialogFragment = SwitchEquipmentDialog.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SELECT)
          switchEquipmentDialog.isCancelable = false
          switchEquipmentDialog.show(supportFragmentManager, "switchTruckDialogFragment")
        }
      })
      dialog.show(supportFragmentManager, "messageDialogFragment")
    }
  }

  private fun connectToVbusDevice() {
    val btAdapter = BluetoothAdapter.getDefaultAdapter()

    if (devicePrefs.isDebugMode && btAdapter != null) {
      CrashUtils.logToDebugFile(TAG, "VtActivity.connectToVbusDevice starting btAdapter.getState()=" + btAdapter.state)
    }

    // Guards run in order: only the background account may connect, and others get the
    // primary-driver error. A missing vehicle opens the picker, and an inactive vehicle shows the
    // alert.
    if (!userSession.isBackgroundAccount) {
      displayVbusRestrictionErrorDialog()
      return
    }

    if (selectedVehicle == null) {
      SwitchEquipmentDialog.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SWITCH, null).show(supportFragmentManager, "switchTruckDialogFragment")
      return
    }

    if (!selectedVehicle!!.isActive) {
      showDeactivatedDeletedEquipmentAlert()
      return
    }

    // If a connection attempt is already in progress, the vbus service is stopped before the
    // auto-connect dialog chain starts again.
    if (isVbusConnecting) {
      if (devicePrefs.isDebugMode) {
        CrashUtils.logToDebugFile(TAG, "VtActivity.connectToVbusDevice finishing isVbusConnecting()==true")
      }
      appComponent.appUtils.stopVbusService(false, userSession)
    }

    val vbusConnectionChain = VbusConnectionDialogChain.getInstance()
    // The chain is given the current vehicle before the dialog starts so it connects for that
    // asset.
    vbusConnectionChain.selectedVehicle = selectedVehicle!!
    vbusConnectionChain.showVbusAutoConnectDialog(appContext)

    if (devicePrefs.isDebugMode) {
      CrashUtils.logToDebugFile(TAG, "VtActivity.connectToVbusDevice finishing")
    }
  }

  protected open fun showVbusConnectionBar() {
    // A vehicle whose name equals the dummy "none" name, ignoring case, counts as no vehicle.
    val validSelectedVehicle = selectedVehicle != null && !EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(selectedVehicle?.name, true)
    val regModeConditions = userSession.isBackgroundAccount && isEldEnabled(enabledVtFeatures, devicePrefs)
        && userSession.isDriver
        && selectedVehicle?.regulationMode != RegulationMode.LOGBOOK

    // && binds tighter than ||, so DVIR-only users see the bar even without a valid vehicle or the
    // ELD conditions. HOS3 then hides it in every case.
    if (validSelectedVehicle && regModeConditions || isDvirOnly(enabledVtFeatures)) {
      generalHOSNotificationBars.showVbusBar()
    } else {
      generalHOSNotificationBars.hideVbusBar()
    }

    if (devicePrefs.appTypeIntegration.isHos3) {
      generalHOSNotificationBars.hideVbusBar()
    }
  }

  private fun disconnectFromVbusDevice() {
    if (devicePrefs.isDebugMode) {
      CrashUtils.logToDebugFile(TAG, "VtActivity.disconnectFromVbusDevice isVbusConnected()=$isVbusConnected")
    }

    if (!userSession.isBackgroundAccount) {
      displayVbusRestrictionErrorDialog()
      return
    }

    // Throws RuntimeException when appState has no selected vehicle.
    val asset = appState.selectedVehicle ?: throw RuntimeException("$TAG bad asset")
    val infoDialog = ConnectedVbusDeviceInfoDialog.newInstance(asset)
    infoDialog.show(supportFragmentManager, "ConnectedVbusDeviceInfoDialog")
  }

  private fun dismissPersonalConveyanceWarningDialog(speedKph: Double) {
    // The speed is converted to miles and compared against 5, independent of the lock-screen
    // threshold.
    val minSpeedReached = AppUtils.convertValueToUnit(speedKph, OdometerUnits.KILOMETERS, OdometerUnits.MILES) >= 5

    if (minSpeedReached) {
      val dismissPcDialogIntent = Intent("ACTION_FINISH_PERSONAL_CONVEYANCE_WARNING_DIALOG")
      LocalBroadcastManager.getInstance(appContext).sendBroadcast(dismissPcDialogIntent)
    }
  }

  private fun dismissYardMovesWarningDialog(speedKph: Double) {
    // The yard-moves speed limit depends on the user's country.
    if (YardMovesWarningActivityDialog.isSpeedAboveLimit(speedKph, userPrefs.country)) {
      val dismissDialogIntent = Intent("ACTION_FINISH_YARD_MOVES_WARNING_DIALOG")
      LocalBroadcastManager.getInstance(appContext).sendBroadcast(dismissDialogIntent)
    }
  }

  private fun dismissDutyStatusDialog() =
    LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("ACTION_FINISH_DUTY_STATUS_CHANGE_DIALOG"))

  /**
   * Sends the finish broadcast even if nothing is displayed. It does not remove the clocks dialog
   * fragment.
   */
  private fun dismissLockScreen() {
    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("finish_lock_screen"))
    isLockScreenDisplayed = false
  }

  private fun launchLockScreen() {
    if (devicePrefs.appTypeIntegration.isHos3) return

    val vbusData = vbusChangedEvents.value.vbusData

    // Requires the activity to be resumed. When the lock is already displayed, the warning
    // activity is started again only if the vbus data comes from a manager other than the
    // simulator.
    if (isActivityResumed && (!isLockScreenDisplayed || vbusData.managerName != VbusDevice.SIMULATOR.label)) {
      if (userPrefs.lockScreenStyle === LockScreenStyle.CLOCKS) {
        launchClocksLockScreen()
      } else {
        startActivity(Intent(appContext, LockScreenWarningActivity::class.java))
        // Only the warning-activity path sets the flag here; the clocks path sets it in
        // launchClocksLockScreen.
        isLockScreenDisplayed = true
      }
    }
  }

  private fun launchClocksLockScreen() {
    val clocksDialog = supportFragmentManager.findFragmentByTag("LockedTimeRemainingClocks") as? TimeRemainingClocksDialog

    if (clocksDialog == null) {
      TimeRemainingClocksDialog.newInstance(true).show(supportFragmentManager, "LockedTimeRemainingClocks")
      // Runs the transaction immediately so the next speed report finds the dialog by tag and does
      // not add a second one.
      supportFragmentManager.executePendingTransactions()
      isLockScreenDisplayed = true
    }
  }

  private fun showEditSuggestionsDialog() {
    // Requires HOS, a driver session that is not unidentified, pending requests, and driver logs
    // shown.
    if (isHosEnabled(enabledVtFeatures, devicePrefs) && userSession.isDriver && hasPendingRequests && showDriverLogs
        && !userSession.isUnidentifiedDriver) {
      ViewHistorySuggestionsDialog.newInstance().show(supportFragmentManager, ViewHistorySuggestionsDialog::class.java.simpleName)
    }
  }

  /**
   * Displays the [EventMissingLocationActivity] activity
   */
  private fun showEventsMissingLocationDialog() {
    val todayUserDate = userSession.driverDailyCache.getDaily(DateTime.now())
    val cycleDays = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays
    // Covers from the start of the day cycleDays before today to the end of today. With a 7-day
    // cycle on the 10th, the window runs from the 3rd at 00:00 to the end of the 10th.
    val daysInCycle = Interval(todayUserDate.toStartOfDay().minusDays(cycleDays.days), todayUserDate.toEndOfDay())
    val splittedEvents = rHosAlg.getMissingLocationHistories()

    // Only events inside the current cycle are considered
    val snapHistoryEvent = splittedEvents.any { daysInCycle.contains(it.eventTime) }

    if (snapHistoryEvent) {
      val eventMissingIntent = Intent(appContext, EventMissingLocationActivity::class.java)
      eventMissingIntent.putExtra(EventMissingLocationActivity.ARG_CYCLE_DAYS, cycleDays.days)
      eventMissingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      // The intent is built in every case but started only when no app-type integration is
      // configured.
      if (devicePrefs.appTypeIntegration == AppType.NONE) {
        appContext.startActivity(eventMissingIntent)
      }
    }
  }

  internal fun showAuthorizedPmYmNotification() {
    // Each authorization needs both the account property and the user preference. When neither
    // applies, nothing is shown.
    val hasAuthorizationPc = acctPropUtils.showPersonalConveyance && userPrefs.showPersonalConveyance
    val hasAuthorizationYm = acctPropUtils.showYardMoves && userPrefs.showYardMoves

    if (!hasAuthorizationPc && !hasAuthorizationYm) return

    val layout = findViewById<View>(android.R.id.content)
    val pcymNotification = getString(R.string.pcym_authorize_use_notification_content)
    val authorizationPc = getString(if (hasAuthorizationPc) R.string.authorized else R.string.not_authorized)
    val authorizationYm = getString(if (hasAuthorizationYm) R.string.authorized else R.string.not_authorized)
    // The template receives the personal conveyance status first and the yard-moves status second.
    val message = String.format(pcymNotification, authorizationPc, authorizationYm)

    val snackBarHelper = SnackBarHelper(this, layout, message)
    // Shown for 5000 ms.
    snackBarHelper.setSnackBarDuration(5000)

    snackBarHelper.showSnackBar()
  }

  private fun showExemptDriverConfirmationDialog() {
    if (!userPrefs.isExemptDriver || !showDriverLogs) return

    ConfirmExemptDriverDialog.newInstance().show(supportFragmentManager, "ExemptDriverPrompt")
  }

  private fun showLocationNotification() {
    val snackBarContainer = findViewById<View>(android.R.id.content)
    val text = getString(R.string.warning_location_is_disabled)
    val snackBarHelper = SnackBarHelper(this, snackBarContainer, text)
    // Shown for 15000 ms.
    snackBarHelper.setSnackBarDuration(15000)
    snackBarHelper.showSnackBar()
  }

  private fun showTrailerReminder() {
    if (!acctPropUtils.showTrailerReminder) return
    val attachedTrailers = equipmentUtil.getEquipmentByAssetIds(userPrefs.attachedTrailerIds)
    if (attachedTrailers.isEmpty()) return
    // Trailer names are joined with ", " after the prefix string. The reminder is skipped when no
    // attached trailer resolves.
    val message = attachedTrailers.joinToString(", ", getString(R.string.trailer_reminder_message_prefix), transform = { it.name })
    val title = getString(R.string.trailer_reminder_title)
    val dialog = MessageDialog.newInstance(title, message, null, null)
    dialog.show(supportFragmentManager, null)
  }

  private fun showPersonalConveyanceWarningDialog() {
    val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
    // Shadows the property with appState's vehicle.
    val selectedVehicle = appState.selectedVehicle
    // Suppressed for a Canadian user on an ELD vehicle with the vbus disconnected, unless internal
    // debug mode is on.
    if (!devicePrefs.isDebugModeInternal && userPrefs.country == Country.Canada && selectedVehicle?.regulationMode == RegulationMode.ELD && !connectionStatus.isConnected) return

    // Only while today's personal conveyance limit has not been reached.
    val todayDriverDaily = userSession.driverDailyCache.getDaily(DateTime.now())

    // Shown only while today's Canadian personal conveyance limit timestamp is unset, the current
    // status is personal conveyance, and the device preference is armed for this session.
    if (todayDriverDaily.canPCLimitReachedTs == null && isPersonalConveyance && devicePrefs.showPersonalConveyanceWarningDialog(userSession)) {
      val intent = Intent(this, PersonalConveyanceWarningActivityDialog::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(intent)
    }
  }

  /**
   * Sends the off duty deferral warning on the second day of a Canadian off duty deferral.
   */
  private fun showOffDutyDeferralWarningDialog() {
    if (!isCanada(userPrefs.operatingZone)) return

    val todayUserDate = userSession.driverDailyCache.getDaily(DateTime.now())
    if (isDay2(todayUserDate.canOffDutyDeferDay)) {
      // Sums the hours from the start of today until now, then derives the paired off-duty limits
      // from today's Canadian cycle limits for the sender's deferral warning.
      val todaySumHour = rHosAlg.calcHosSum(todayUserDate.toStartOfDay(), DateTime.now())
      val todayDriveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, todayUserDate.getCycle(Country.Canada))
      val offDutyPairLimits = rHosAlg.getPairOffDutyLimits(DateTime.now(), todaySumHour, todayDriveLimits)

      appComponent.integrationSenderFactory.create(userSession).sendDeferralWarningDialog(supportFragmentManager, offDutyPairLimits)
    }
  }

  /**
   * Shows the UncertifiedLogsDialog if previous days are not certified.
   */
  private fun showUncertifiedLogsDialog() {
    if (appState.foregroundSession.isUnidentifiedDriver) return

    val todayUserDate = rHosAlg.toLocalDate(DateTime.now())
    // Checks the days before today in the algorithm's local date.
    val isPreviousDaysCertified = DriverDailyUtil.isPreviousDaysCertified(userSession, todayUserDate, false)

    if (!isPreviousDaysCertified) {
      UncertifiedLogsDialog.newInstance().show(supportFragmentManager, "UncertifiedLogsDialog")
    }
  }

  private fun showMalfsOrDiagsDialog(isMalfunction: Boolean) {
    // Uses 0 as the vehicle id when none is selected.
    val vehicleId = appState.selectedVehicleId ?: 0L
    MalfunctionListDialog.newInstance(vehicleId, isMalfunction, closeActivity = false).show(supportFragmentManager, null)
  }

  private fun showMissingVbusConnectionNotification() {
    val integrationSender = appComponent.integrationSenderFactory.create(userSession)
    val message = appContext.getString(R.string.eld_unable_to_establish_link_warning_message)
    // Delivered through the integration sender, so how it appears depends on the integration
    // created for this session.
    integrationSender.sendMissingVbusConnectionDialog(message, this, false)
  }

  internal fun showMalfsOrDiagsIndicator() {
    // Without a selected vehicle nothing is shown. Otherwise each true emission from either
    // observable shows a notification: true marks a malfunction and false a diagnostic.
    val vehicleId = appState.selectedVehicleId
    if (vehicleId != null) {
      eldMalfunctionDbHelper
          .getHasMalfunctionsObservable(vehicleId)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe { hasMalfunctions: Boolean ->
            if (hasMalfunctions) {
              malUtil.showMalfunctionNotification(vehicleId, getString(R.string.uncleared_malfunctions), true)
            }
          }

      eldMalfunctionDbHelper
          .getHasDiagnosticsObservable(userServerId, vehicleId)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe { hasMalfunctions: Boolean ->
            if (hasMalfunctions) {
              malUtil.showMalfunctionNotification(vehicleId, getString(R.string.uncleared_diagnostics), false)
            }
          }
    }
  }

  private fun toggleEditSuggestionsMenuIndicator() {
    menuEditSuggestionsIndicator?.isVisible = isHosEnabled(enabledVtFeatures, devicePrefs) && hasPendingRequests
        && !userSession.isUnidentifiedDriver
        && userSession.isDriver
  }

  internal fun toggleMalfunctionDiagnosticMenuIndicator() {
    // Requires both menu references captured in onPrepareOptionsMenu and a selected vehicle.
    if (menuMalfunctionIndicator == null || menuDiagnosticIndicator == null) return

    val vehicleId = appState.selectedVehicleId ?: return

    // Visibility is set asynchronously on the main thread when the database observable emits.
    eldMalfunctionDbHelper.getHasMalfunctionsObservable(vehicleId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { hasMalfunctions: Boolean -> menuMalfunctionIndicator?.isVisible = hasMalfunctions }
    // The diagnostic icon is reset before its visibility arrives.
    menuDiagnosticIndicator?.setIcon(R.drawable.ic_action_d)

    eldMalfunctionDbHelper.getHasDiagnosticsObservable(userServerId, vehicleId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { hasDiagnostics: Boolean -> menuDiagnosticIndicator?.isVisible = hasDiagnostics }
    val sp = PreferenceManager.getDefaultSharedPreferences(this)

    // An unread alert replaces the icon with an animated action view. Tapping it opens the list,
    // clears the unread flag and restores the plain icon. The previous view is cleared first so
    // views do not pile up.
    if (malUtil.hasUnreadMalfunctionAlert(userSession, sp)) {
      stopAnimatedUnreadMalfunctionMenuItem()
      menuMalfunctionIndicator?.let {
        val malfunctionView = View.inflate(this, R.layout.eld_malfunction_action_animated, null)
        malfunctionView.setOnClickListener {
          showMalfsOrDiagsDialog(true)
          malUtil.setUnreadMalfunctionAlertFlag(userSession, false)
          stopAnimatedUnreadMalfunctionMenuItem()
        }
        it.actionView = malfunctionView
      }
    } else {
      stopAnimatedUnreadMalfunctionMenuItem()
    }

    if (malUtil.hasUnreadDataDiagnosticAlert(userSession, sp)) {
      stopAnimatedUnreadDiagMenuItem()
      menuDiagnosticIndicator?.let {
        val diagnosticView = View.inflate(this, R.layout.eld_diagnostic_action_animated, null)
        diagnosticView.setOnClickListener {
          showMalfsOrDiagsDialog(false)
          malUtil.setUnreadDataDiagnosticAlertFlag(userSession, false)
          stopAnimatedUnreadDiagMenuItem()
        }
        it.actionView = diagnosticView
      }
    } else {
      stopAnimatedUnreadDiagMenuItem()
    }
  }

  private fun togglePersonalConveyanceYardMovesBar() {
    val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
    // True for a Canadian user on an ELD vehicle whose vbus is disconnected, unless internal debug
    // mode is on. The bar then offers no release.
    val isOnDayNonEldCa = !devicePrefs.isDebugModeInternal && userPrefs.country == Country.Canada &&
        appState.selectedVehicle?.regulationMode == RegulationMode.ELD && !connectionStatus.isConnected
    val releasePcYmCondition = !isOnDayNonEldCa

    // The bar shows for either personal conveyance or yard moves, with isPersonalConveyance
    // choosing which. HOS3 hides it in every case.
    if (isPersonalConveyance(rHosAlg.currentDutyStatusEvent.eventType) || isYardMoves(rHosAlg.currentDutyStatusEvent.eventType)) {
      generalHOSNotificationBars.showPCYMBar(isPersonalConveyance, releasePcYmCondition)
    } else {
      generalHOSNotificationBars.hidePCYMBar()
    }

    if (devicePrefs.appTypeIntegration.isHos3) {
      generalHOSNotificationBars.hidePCYMBar()
    }
  }

  private fun toggleManageCoDriverBar() {
    // The bar shows the session user's full name when this session is not the background account,
    // and is hidden otherwise. HOS3 hides it in every case.
    if (!userSession.isBackgroundAccount) {
      val userFullName = appComponent.userUtils.getFullName(userSession.userPrefs.userServerId)
      generalHOSNotificationBars.showManageCoDriverBar(userFullName)
    } else {
      generalHOSNotificationBars.hideManageCoDriverBar()
    }

    if (devicePrefs.appTypeIntegration.isHos3) {
      generalHOSNotificationBars.hideManageCoDriverBar()
    }
  }

  /**
   * Shows the connectivity indicator in the toolbar and the animation when it is connecting.
   */
  private fun toggleVbusConnectionMenuIndicator() {
    // Connected takes precedence over connecting. The progress action view is removed before a
    // static icon is set, since the action view would cover the icon.
    if (menuVbusConnectionIndicator == null) return
    when {
      isVbusConnected -> {
        stopConnectingProgress()
        menuVbusConnectionIndicator?.setIcon(R.drawable.ic_vbus_connected_white_36dp)
      }
      isVbusConnecting -> startConnectingProgress()
      else -> {
        stopConnectingProgress()
        menuVbusConnectionIndicator?.setIcon(R.drawable.ic_vbus_disconnected_white_36dp)
      }
    }
  }

  private fun stopAnimatedUnreadMalfunctionMenuItem() {
    menuMalfunctionIndicator?.actionView = null
    menuMalfunctionIndicator?.setIcon(R.drawable.ic_action_m)
  }

  private fun stopAnimatedUnreadDiagMenuItem() {
    menuDiagnosticIndicator?.actionView = null
    menuDiagnosticIndicator?.setIcon(R.drawable.ic_action_d)
  }

  private fun stopConnectingProgress() {
    menuVbusConnectionIndicator?.actionView = null
  }

  private fun startConnectingProgress() {
    menuVbusConnectionIndicator?.let {
      // The animated view replaces the icon while connecting. Tapping it opens the vbus progress
      // activity, reusing an existing instance through CLEAR_TOP.
      val indeterminateProgressActionView = View.inflate(this, R.layout.vbus_indeterminate_progress_action, null)
      indeterminateProgressActionView.setOnClickListener {
        val intent = Intent(this, VbusProgressDialogActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
      }
      it.actionView = indeterminateProgressActionView
    }
  }

  /**
   * Dismisses the lock screen once the account's lock screen duration has elapsed.
   */
  private fun startLockScreenTimeoutSubscription() {
    // Any previous timeout is disposed first, so only the latest lock request's countdown can lift
    // the lock.
    lockScreenTimeoutSubscription?.dispose()
    lockScreenTimeoutSubscription = Observable.timer(acctPropUtils.lockscreenDuration.millis, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { toggleLockScreen(false) }
  }

  internal fun updateLockScreenSpeedThreshold() {
    // AOBRD and LOGBOOK vehicles use the AOBRD threshold, taken from the user's setting when the
    // user may set it and from the account otherwise. It is multiplied by VtGlobals.convUnitToKm
    // for the user's odometer units to get km/h. Other modes, and no vehicle, use the account's
    // ELD threshold in km.
    val useAobrdSpeedThreshold = selectedVehicle?.regulationMode == RegulationMode.AOBRD || selectedVehicle?.regulationMode == RegulationMode.LOGBOOK

    val speedKph = if (useAobrdSpeedThreshold) {
      val aobrdSpeedValue = if (userPrefs.canSetAobrdSpeedThreshold) {
        userPrefs.aobrdSpeedThreshold
      } else {
        acctPropUtils.aobrdSpeedThreshold
      }
      aobrdSpeedValue * VtGlobals.convUnitToKm(userPrefs.odometerUnits)
    } else {
      acctPropUtils.eldSpeedThresholdKm
    }
    lockScreenSpeedThresholdKph = speedKph
  }

  /**
   * Finishes the activity with a vehicle movement result for HOS3 integrations.
   */
  private var finishVtActivity: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      // Reads the action of this activity's launch intent, not of the received broadcast.
      val action = this@VtActivity.intent.action
      val isHosAction = action == "com.solnonia.intent.action.HOS_CHANGE_ZONES" || action == "com.solnonia.intent.action.HOS_GO_ONDUTY"
          || action == "com.solnonia.intent.action.HOS_END_PERSONAL_USE" || action == "com.solnonia.intent.action.HOS_END_YARD_MOVES"
          || action == "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES"

      Log.i(TAG, "Received Callback From Vbus Data" + DateTime.now().toString("hh:mm:ss"))
      // Only HOS3 integrations launched for a non-HOS action on the background account finish
      // here. They return VEHICLE_MOVEMENT_DETECTED to the caller; every other case ignores the
      // broadcast.
      if (devicePrefs.appTypeIntegration.isHos3 && !isHosAction && userSession.isBackgroundAccount) {
        Log.i(TAG, "Sending Intent Result" + DateTime.now().toString("hh:mm:ss"))

        val code = ResultCode.VEHICLE_MOVEMENT_DETECTED.code
        val intent2 = Intent("com.solnonia.intent.action.HOS_LOG_REVIEW_RESULT")
        intent2.putExtra("RESULT_CODE", code)
        intent2.putExtra("HOS_USER_ID", username)
        intent2.putExtra("RESULT_DESC", "Vehicle Movement Detected finishing activity")
        // The result is set before finish so the calling app receives the code and extras.
        setResult(code, intent2)
        finish() //Finish intent sending the result to the interfacing SDK or APP
      }
    }
  }

  /**
   * Observes changes on [VtContract.DbUser.USER_CONTENT_URI] and refreshes the enabled features
   * and notification bars.
   */
  private val observer = object : ContentObserver(Handler()) {
    override fun onChange(selfChange: Boolean, uri: Uri?) {
      // Reloads the features, re-runs the user checks, then hides the vbus bar and the personal
      // conveyance and yard-moves bar when the new features or role no longer allow them. It only
      // hides; it never shows.
      if (VtContract.DbUser.USER_CONTENT_URI == uri) {
        enabledVtFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)
        checkUserIsActive()
        checkUserEnabledFeature()
        if ((!isEldEnabled(enabledVtFeatures, devicePrefs) || !userSession.isDriver)
            && !isDvirOnly(enabledVtFeatures)) {
          generalHOSNotificationBars.hideVbusBar()
        }
        if (!isHosEnabled(enabledVtFeatures, devicePrefs) || !userSession.isDriver
            || isDvirOnly(enabledVtFeatures)) {
          generalHOSNotificationBars.hidePCYMBar()
        }
      }
    }

    override fun onChange(selfChange: Boolean) {
      // Delegates with a null URI, which does not match the user URI, so such notifications change
      // nothing.
      onChange(selfChange, null)
    }
  }

  /**
   * Listener that refreshes the pending edit requests and the notification bars when the HOS algorithm changes.
   */
  private val hosContainerChangeListener = object : OnHosAlgChangeListener {
    override fun onHosAlgChanged(rHosAlg: RHosAlg<IDriverHistory, IUser>) {
      // Runs on the io scheduler. While the background account is not driving, it broadcasts
      // STOP_ON_DUTY_CHAIN, then recomputes pending requests. The result updates the field and
      // three UI elements on the main thread.
      Observable.fromCallable {
        // Stops the on duty chain when the current duty status is not driving
        if (userSession.isBackgroundAccount && rHosAlg.currentDutyStatusEvent.eventType != EventType.driving) {
          LocalBroadcastManager.getInstance(this@VtActivity).sendBroadcast(Intent("STOP_ON_DUTY_CHAIN"))
        }

        return@fromCallable PendingEditsUtil.hasPendingRequests(appState, devicePrefs, driverHistoryDbHelper, enabledVtFeatures, rHosAlg, userSession)
      }
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe {
            hasPendingRequests = it
            toggleEditSuggestionsMenuIndicator()
            togglePersonalConveyanceYardMovesBar()
            toggleManageCoDriverBar()
          }
    }
  }

  /**
   * Method that observes any change on the user preferences.
   */
  private val userPrefChangeListener = object : OnUserPreferenceChangeListener {
    override fun onUserPreferenceChanged(key: String) {
      // Only changes to the distance unit or to the AOBRD speed threshold affect the lock
      // threshold.
      if (key == getString(R.string.preference_unit_of_distance_key) || key == getString(R.string.preference_vbus_speed_threshold_aobrd_key)) {
        updateLockScreenSpeedThreshold()
      }
    }
  }

  /**
   * Logs out the foreground session named in the broadcast and finishes the activity.
   */
  private var forceLogout: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      val accountName = intent.extras?.getString("ACCOUNT_NAME", "") ?: ""
      // Logs out only when the named session exists and is the foreground one. Otherwise the
      // broadcast is ignored and the activity stays open.
      val account = appState.getUserSessionByAccountName(accountName)?.takeIf { it.isForeground }

      account?.let {
        this@VtActivity.appState.forwardAccountsToLogout(it.androidAccount)
        finish()
      }
    }
  }

  companion object {

    /**
     * Extra key whose Bundle stands in for saved state in onCreate.
     */
    const val INTENT_ARGS_BUNDLE = "bundle"
    /**
     * Tag shared by launchLogoutDialog and the post-trip prompt, which uses it to find and dismiss
     * the logout dialog.
     */
    const val LOGOUT_DIALOG_TAG = "LOGOUT_DIALOG_TAG"
    private const val ARG_SHOW_PENDING_ELD_DIALOGS = "ARG_SHOW_PENDING_ELD_DIALOGS"
  }
}
