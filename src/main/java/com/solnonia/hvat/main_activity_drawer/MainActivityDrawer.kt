/*
 * Runs the main screen as a DrawerLayout with two drawers: settingsDrawer, which a list click
 * closes, and logsDrawer, which holds a DriverLogsCardFragment, while the chosen screen's fragment
 * fills frame_container. setupDrawerContent builds the full list of candidate items once in
 * onCreate. updateDrawerItems filters that list by each item's isEnabled into the adapter on every
 * onResume, and again when the observed user, logged-in user or account property URIs change or
 * when a drawer preference key changes. displayView turns a selected item id into a fragment
 * replacement, an activity launch or a dialog. previousDrawerItemId names the screen on display;
 * it is saved and restored with instance state, and it drives reselection, Back handling and
 * whether a selection replaces the fragment.
 */
package com.solnonia.hvat.main_activity_drawer

import android.content.Intent
import android.database.ContentObserver
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.main.AxisHosDashboardFragment
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.drivertraq.user_help.UserHelpActivity
import com.solnonia.drivertraq.user_help.UserHelpFragment
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hvat.jobsite.JobSiteListFragment
import com.solnonia.hvat.workorder.WorkOrderListFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtActivity
import java.util.ArrayList
import java.util.HashSet

class MainActivityDrawer : VtActivity(), SwitchEquipmentDialog.ManageClickListener, ConfirmationDialog.ConfirmationDialogListener {

    /**
     * One observer is registered for three URIs, so onChange branches on the URI to decide what to
     * refresh. It is registered only between onResume and onPause. Changes made while paused are
     * not delivered, but onResume rebuilds the drawer anyway.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // A user or logged-in user change can alter the enabled features, so they are re-read
            // before the list is filtered again. With no sessions loaded, nothing is refreshed.
            if (VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI == uri || VtContract.DbUser.USER_CONTENT_URI == uri) {
                if (userSessions.size > 0) {
                    enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
                    updateDrawerItems()
                }
            }

            // An account property change can flip team driving support, which setupAccountHeader
            // checks, as well as item visibility.
            if (uri == VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI) {
                setupAccountHeader()
                updateDrawerItems()
            }
        }

        // A notification without a URI is treated as a logged-in user change, so it takes the
        // feature-refresh path above.
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI)
        }
    }

    /**
     * Only the preference keys collected into drawerPrefNames in onCreate trigger a rebuild; all
     * other keys are ignored.
     */
    private val userPrefChangedListener: OnUserPreferenceChangeListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            if (drawerPrefNames.contains(key)) updateDrawerItems()
        }
    }

    /**
     * Id of the screen now shown, or -1 before anything has been displayed. displayView compares
     * against it to skip reloading the same screen.
     */
    private var previousDrawerItemId = -1
    /**
     * The hours of service dashboard item, used by updateDrawerItems as the preferred default
     * screen.
     */
    private lateinit var tileSkinDrawerItem: MainActivityDrawerItem
    /**
     * Every candidate item in display order, including disabled ones. The adapter holds only the
     * enabled subset.
     */
    private lateinit var navDrawerItems: MutableList<MainActivityDrawerItem>
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerToggle: DrawerLayout.DrawerListener
    private lateinit var settingsDrawer: View
    private lateinit var logsDrawer: View
    private lateinit var listViewDrawerItems: ListView
    private lateinit var drawerPrefNames: MutableSet<String>
    private lateinit var fragmentsAdapter: MainActivityDrawerListAdapter

    private lateinit var userUtils: UserUtils
    /**
     * Screen that Back returns to before the task is sent to the background. It is the tile item
     * unless that item is disabled.
     */
    private lateinit var defaultDrawerItem: MainActivityDrawerItem
    private lateinit var enabledVtFeatures: Set<VtFeature>


    private lateinit var listViewDescription: TextView
    private lateinit var userSessions: List<IUserSession>

    /**
     * Lets callers check whether the navigation drawer is showing.
     */
    val isSettingsDrawerOpen: Boolean
        get() = drawerLayout.isDrawerOpen(settingsDrawer)

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        appState.backgroundSession
        appComponent.networkUtils
        // userUtils must be set before onCreate reads the enabled features through it.
        userUtils = appComponent.userUtils
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // Shadows the parameter so that a bundle passed in the launching intent can stand in for
        // missing saved state.
        var savedInstanceState = savedInstanceState
        // Use the state handed over in the intent when there is no saved state
        if (intent.hasExtra("bundle") && savedInstanceState == null) {
            savedInstanceState = intent.getBundleExtra("bundle")
        }
        super.onCreate(savedInstanceState)

        // Loads the user sessions and the enabled feature set that the header, the lock mode and
        // item filtering all read. They must exist before setupAccountHeader and
        // setupDrawerContent run.
        if (!::userSessions.isInitialized) {
            userSessions = ArrayList(appState.allUserSessions)
            enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
        }
        // Keys of the preferences that show or hide drawer items. userPrefChangedListener rebuilds
        // the drawer only for these.
        drawerPrefNames = HashSet()
        drawerPrefNames.add(getString(R.string.preference_show_driverlogs_key))
        drawerPrefNames.add(getString(R.string.preference_show_jobsite_key))
        drawerPrefNames.add(getString(R.string.preference_show_insp_key))
        drawerPrefNames.add(getString(R.string.preference_show_workorder_key))
        setContentView(R.layout.drawer_nav_activity)
        setupAccountHeader()

        setupDrawerContent()

        // Restored after setup so that the next updateDrawerItems reselects the same screen. If
        // the key is absent, the tile id (2) is used. Because the id then equals the item's id,
        // displayView does not replace the fragment, and the content stays as the FragmentManager
        // restored it through super.onCreate.
        if (savedInstanceState != null) {
            previousDrawerItemId = savedInstanceState.getInt("key_default_drawer_item_position", DRAWER_ITEM_HOURS_OF_SERVICE_TILE)
        }
    }

    protected override fun onStart() {
        super.onStart()
        // onStart runs again after every onStop, so the previous toggle is removed first.
        // Otherwise listeners would pile up on the layout.
        if (::drawerToggle.isInitialized) drawerLayout.removeDrawerListener(drawerToggle)
        drawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {

            /** Called when a drawer has settled in a completely closed state.  */
            override fun onDrawerClosed(view: View) {
            }

            /** Called when a drawer has settled in a completely open state.  */
            override fun onDrawerOpened(drawerView: View) {
            }

            // Only a slide of the settings drawer is passed to the toggle, so only that drawer
            // animates the toolbar icon. Opening it also pushes the logs drawer closed, so both
            // are never open together.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                if (drawerView === settingsDrawer) {
                    super.onDrawerSlide(drawerView, slideOffset)
                    drawerLayout.closeDrawer(logsDrawer)
                }
            }
        }.apply { syncState() }

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle)
    }

    /**
     * Runs in onCreate and again on account property changes. It re-finds the views each time and
     * either wires or clears the header click.
     */
    private fun setupAccountHeader() {
        displayPrimaryAccountName()
        listViewDescription = findViewById(R.id.list_view_description)
        // The co-driver dialog is offered only when HOS is enabled, the user is a driver and the
        // account supports team driving. In every other case the header click is removed and the
        // description is hidden.
        if (enabledVtFeatures.isHosEnabled(devicePrefs) && userSession.isDriver && acctPropUtils.isTeamDrivingSupported) {
            findViewById<View>(R.id.account_container).setOnClickListener { ManageCoDriversDialog.newInstance().show(supportFragmentManager, ManageCoDriversDialog::class.java.simpleName) }
            listViewDescription.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.account_container).setOnClickListener(null)
            listViewDescription.visibility = View.GONE
        }
    }

    private fun displayPrimaryAccountName() {
        val primaryAccountName = findViewById<TextView>(R.id.primary_account_name)
        primaryAccountName.text = userSession.username
    }

    /**
     * The item ids double as indices into both nav_drawer_items and nav_drawer_icons_grey, so each
     * id must match its position in those arrays. An icon missing from the array resolves to -1.
     */
    private fun setupDrawerContent() {
        val navMenuTitles = resources
            .getStringArray(R.array.nav_drawer_items)

        // nav drawer icons from resources
        val navMenuIcons = resources
            .obtainTypedArray(R.array.nav_drawer_icons_grey)

        drawerLayout = findViewById(R.id.drawer_layout)
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_start, Gravity.START)
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_end, Gravity.END)
        settingsDrawer = findViewById(R.id.slider_menu_settings)
        logsDrawer = findViewById(R.id.slider_menu_logs)

        // Lock the end drawer unless HOS is enabled for a driver whose features are not DVIR only
        if (!enabledVtFeatures.isHosEnabled(devicePrefs) || !userSession.isDriver || enabledVtFeatures.isDvirOnly()) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)
        }

        // After recreation the FragmentManager has already restored the logs fragment under this
        // tag. Adding it only when absent prevents a second copy in slider_menu_logs.
        if (supportFragmentManager.findFragmentByTag(DriverLogsCardFragment::class.java.simpleName) == null) {
            val driverLogsCardFragment = DriverLogsCardFragment.newInstance()
            val logsFragmentTransaction = supportFragmentManager.beginTransaction()
            logsFragmentTransaction.add(R.id.slider_menu_logs, driverLogsCardFragment, DriverLogsCardFragment::class.java.simpleName)
            logsFragmentTransaction.commit()
        }

        // adding nav drawer items to array
        navDrawerItems = ArrayList()
        // A resource flag chooses between the two dashboard fragment classes for the tile item.
        val tileFragment = if (resources.getBoolean(R.bool.use_axis_dashboard)) AxisHosDashboardFragment::class.java else HosDashboardFragment::class.java

        tileSkinDrawerItem = MainActivityDrawerItem(DRAWER_ITEM_HOURS_OF_SERVICE_TILE, navMenuTitles[DRAWER_ITEM_HOURS_OF_SERVICE_TILE],
                navMenuIcons.getResourceId(DRAWER_ITEM_HOURS_OF_SERVICE_TILE, -1), tileFragment)
        navDrawerItems.add(tileSkinDrawerItem)

        navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_JOBSITE, navMenuTitles[DRAWER_ITEM_JOBSITE],
                navMenuIcons.getResourceId(DRAWER_ITEM_JOBSITE, -1), JobSiteListFragment::class.java))

        navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_DVIR, navMenuTitles[DRAWER_ITEM_DVIR],
                navMenuIcons.getResourceId(DRAWER_ITEM_DVIR, -1), SelectDvirFormFragment::class.java))

        navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_WORKORDER, navMenuTitles[DRAWER_ITEM_WORKORDER],
                navMenuIcons.getResourceId(DRAWER_ITEM_WORKORDER, -1), WorkOrderListFragment::class.java))

        // The switch truck item exists only for background accounts. The other items are always
        // added here and filtered later by isEnabled.
        if (userSession.isBackgroundAccount) {
            navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_SWITCH_TRUCK, navMenuTitles[DRAWER_ITEM_SWITCH_TRUCK],
                    navMenuIcons.getResourceId(DRAWER_ITEM_SWITCH_TRUCK, -1), EquipmentFragment::class.java))
        }

        // Items built with a null fragment class are actions rather than screens. displayView
        // handles log review, settings, help and logout by their ids.
        navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_LOG_REVIEW_MODE, navMenuTitles[DRAWER_ITEM_LOG_REVIEW_MODE],
                navMenuIcons.getResourceId(DRAWER_ITEM_LOG_REVIEW_MODE, -1), null))

        // Documents and fuel receipts share one resource flag. Fuel receipts also require IFTA to
        // be enabled on the device. Both use the same fragment class, and displayView tells them
        // apart by an argument.
        if (!resources.getBoolean(R.bool.hide_documents_and_fuel_receipts)) {
            navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_DOCUMENTS, navMenuTitles[DRAWER_ITEM_DOCUMENTS],
                    navMenuIcons.getResourceId(DRAWER_ITEM_DOCUMENTS, -1), DriverDocumentListFragment::class.java))
        }

        if (devicePrefs.iftaEnabled && !resources.getBoolean(R.bool.hide_documents_and_fuel_receipts)) {
            navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_FUEL_RECEIPTS, navMenuTitles[DRAWER_ITEM_FUEL_RECEIPTS],
                    navMenuIcons.getResourceId(DRAWER_ITEM_FUEL_RECEIPTS, -1), DriverDocumentListFragment::class.java))
        }

        navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_SETTINGS, navMenuTitles[DRAWER_ITEM_SETTINGS],
                navMenuIcons.getResourceId(DRAWER_ITEM_SETTINGS, -1), null))

        navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_USER_HELP, navMenuTitles[DRAWER_ITEM_USER_HELP],
                navMenuIcons.getResourceId(DRAWER_ITEM_USER_HELP, -1), null))

        navDrawerItems.add(MainActivityDrawerItem(DRAWER_ITEM_LOGOUT, navMenuTitles[DRAWER_ITEM_LOGOUT],
                navMenuIcons.getResourceId(DRAWER_ITEM_LOGOUT, -1), null))

        // Recycle the typed array
        navMenuIcons.recycle()

        // The adapter starts empty; updateDrawerItems fills it with the enabled items.
        fragmentsAdapter = MainActivityDrawerListAdapter(this,
                ArrayList<MainActivityDrawerItem>())

        listViewDrawerItems = findViewById(R.id.navigation_items)

        // setting the nav drawer list item click listener
        listViewDrawerItems.onItemClickListener = SlideMenuClickListener()
        listViewDrawerItems.adapter = fragmentsAdapter
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the shown screen id so that onCreate can restore the selection.
        outState.putInt("key_default_drawer_item_position", previousDrawerItemId)
        super.onSaveInstanceState(outState)
    }

    protected override fun onResume() {
        super.onResume()
        contentResolver.registerContentObserver(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI, false, observer)
        contentResolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
        contentResolver.registerContentObserver(VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer)
        userPrefs.registerUserPreferenceChangeListener(userPrefChangedListener)

        // The drawer is rebuilt on every resume, so enabled items reflect changes made while the
        // activity was paused.
        updateDrawerItems()
    }

    override fun onPause() {
        super.onPause()
        contentResolver.unregisterContentObserver(observer)
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangedListener)
    }

    /**
     * The result is the screen to show. It is the item matching previousDrawerItemId if that item
     * is still enabled, otherwise the default. For example, if previousDrawerItemId is 7 (work
     * order) and work orders are now disabled, the loop never matches, navDrawerItem stays the
     * tile item, and the tile is shown if it is enabled.
     */
    private fun updateDrawerItems() {
        var navDrawerItem: MainActivityDrawerItem = tileSkinDrawerItem
        defaultDrawerItem = navDrawerItem
        // The adapter is cleared and refilled on every call, so positions can shift. Positions are
        // therefore always looked up again rather than kept.
        fragmentsAdapter.clear()

        val defaultNavDrawerItem = ArrayList<MainActivityDrawerItem>()
        for (item in navDrawerItems) {
            if (item.isEnabled(acctPropUtils, devicePrefs, enabledVtFeatures, userSession.isDriver)) {
                defaultNavDrawerItem.add(item)
                if (item.drawerItemId == previousDrawerItemId) {
                    navDrawerItem = item
                }
            }
        }
        fragmentsAdapter.addAll(defaultNavDrawerItem)

        // If the current default is not enabled, fall back to the first item in the adapter
        if (!defaultDrawerItem.isEnabled(acctPropUtils, devicePrefs, enabledVtFeatures, userSession.isDriver)) {
            // When the tile is disabled, the first enabled item becomes the default. An empty
            // adapter yielding null throws here.
            defaultDrawerItem = fragmentsAdapter.getItem(0) ?: throw RuntimeException("MainActivityDrawer")
        }
        if (!navDrawerItem.isEnabled(acctPropUtils, devicePrefs, enabledVtFeatures, userSession.isDriver)) {
            navDrawerItem = defaultDrawerItem
        }

        // displaying single fragment if logout is not the only item
        if (fragmentsAdapter.count > 1 || navDrawerItem.drawerItemId != DRAWER_ITEM_LOGOUT) {
            displayView(navDrawerItem.drawerItemId, fragmentsAdapter.getPosition(navDrawerItem))
        }

        title = navDrawerItem.title

        // In roadside inspection mode, every rebuild opens the inspection start activity over this
        // screen.
        if (devicePrefs.isRoadsideInspectionMode()) {
            startActivity(Intent(this, RoadsideInspectionStartActivity::class.java))
        }
    }

    /**
     * Callback from SwitchEquipmentDialog's manage action; it opens the equipment management
     * screen.
     */
    override fun onManageClick(dialog: DialogFragment) {
        startActivity(Intent(this, EquipmentActivity::class.java))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        return true
    }

    /**
     * Shown instead of the DVIR screen when today's daily log is already certified.
     */
    private fun uncertifyDailyDialog(date: LocalDate) {
        ConfirmUncertifyDialog.newInstance(date).show(supportFragmentManager, "ConfirmUncertifyDialog")
    }

    /**
     * Slide menu item click listener
     */
    private inner class SlideMenuClickListener : AdapterView.OnItemClickListener {
        /**
         * Positions index the adapter's filtered list, not navDrawerItems. The item is read from
         * the adapter so that the id matches what the user tapped.
         */
        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            val item = fragmentsAdapter.getItem(position)!!
            val drawerItemId = item.drawerItemId
            displayView(drawerItemId, position)
            drawerLayout.closeDrawer(settingsDrawer)
        }
    }

    /**
     * Toggles the logs drawer and always closes the settings drawer, so the two are never left
     * open together.
     */
    fun closeOpenLogsDrawer() {
        if (drawerLayout.isDrawerOpen(logsDrawer)) {
            drawerLayout.closeDrawer(logsDrawer)
        } else {
            drawerLayout.openDrawer(logsDrawer)
        }
        drawerLayout.closeDrawer(settingsDrawer)
    }

    /**
     * itemPosition is the adapter position to mark as checked. Branches that only show a dialog or
     * start logout reset it to the previous screen's position and leave previousDrawerItemId
     * unchanged, so the list keeps highlighting the screen still on display. Activity-launching
     * branches also leave previousDrawerItemId unchanged, so tapping them again relaunches the
     * activity.
     */
    private fun displayView(drawerItemId: Int, itemPosition: Int) {
        var itemPosition = itemPosition
        // update the main content by replacing fragments if we're navigating to a different screen
        if (previousDrawerItemId != drawerItemId) {
            // A certified daily log for today diverts DVIR selection to the uncertify dialog. Only
            // an uncertified day opens the form screen.
            if (drawerItemId == DRAWER_ITEM_DVIR) {
                val daily = userSession.driverDailyCache.getDaily(DateTime.now())
                if (daily.certified) {
                    uncertifyDailyDialog(daily.logDate)
                    itemPosition = getIndexByDrawerItemId(previousDrawerItemId)
                } else {
                    val item = fragmentsAdapter.getItem(itemPosition)
                    if (item != null) {
                        val fragment = item.createFragment()
                        if (fragment != null) {
                            val bundle = Bundle()
                            bundle.putBoolean("ARG_IS_FUEL_RECEIPT", true)
                            fragment.arguments = bundle
                            val fragmentTransaction = supportFragmentManager.beginTransaction()
                            fragmentTransaction.replace(R.id.frame_container, fragment)
                            fragmentTransaction.commit()
                        }
                        title = item.title
                    }
                    previousDrawerItemId = drawerItemId
                }
            } else if (drawerItemId == DRAWER_ITEM_FUEL_RECEIPTS) {
                val item = fragmentsAdapter.getItem(itemPosition)
                if (item != null) {
                    val fragment = item.createFragment()
                    if (fragment != null) {
                        val bundle = Bundle()
                        bundle.putBoolean("ARG_IS_FUEL_RECEIPT", true)
                        fragment.arguments = bundle
                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        fragmentTransaction.replace(R.id.frame_container, fragment)
                        fragmentTransaction.commit()
                    }
                    title = item.title
                }
                previousDrawerItemId = drawerItemId
            } else if (drawerItemId == DRAWER_ITEM_LOGOUT) {
                // Logout does not change the screen, so the checked row goes back to the screen
                // that was showing.
                validateLogout(userSession.androidAccount)
                itemPosition = getIndexByDrawerItemId(previousDrawerItemId)
            } else if (drawerItemId == DRAWER_ITEM_LOG_REVIEW_MODE) {
                val reviewIntent = Intent(applicationContext, RoadsideInspectionStartActivity::class.java)
                // The activity is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK.
                reviewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(reviewIntent)
            } else if (drawerItemId == DRAWER_ITEM_SETTINGS) {
                val settingsIntent = Intent(applicationContext, AppPreferencesActivity::class.java)
                settingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(settingsIntent)
            } else if (drawerItemId == DRAWER_ITEM_SWITCH_TRUCK) {
                SwitchEquipmentDialog.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SWITCH)
                        .show(supportFragmentManager, "switchTruckDialogFragment")
                itemPosition = getIndexByDrawerItemId(previousDrawerItemId)
            } else if (drawerItemId == DRAWER_ITEM_USER_HELP) {
                val primaryColor = AppUtils.getAttrColor(this, R.attr.colorPrimary)
                // The theme's primary colour is passed as six hex digits. For example, red 255,
                // green 87 and blue 34 become FF5722.
                val helpPageUrlArgs = String.format("%02X%02X%02X", Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor))

                val helpIntent = Intent(applicationContext, UserHelpActivity::class.java)
                // The help URL is built from the base URL, the app language code and the colour
                // argument.
                helpIntent.putExtra(UserHelpFragment.ARG_HELP_PAGE_URL, getString(R.string.uh_url) + "/" + devicePrefs.appVtLanguage.locale.language + "?primaryColor=" + helpPageUrlArgs)
                helpIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(helpIntent)
            } else {
                val item = fragmentsAdapter.getItem(itemPosition)
                if (item != null) {
                    val fragment = item.createFragment()
                    if (fragment != null) {
                        val fragmentTransaction = supportFragmentManager
                                .beginTransaction()
                        // update the main content by replacing fragments
                        fragmentTransaction.replace(R.id.frame_container, fragment)
                        fragmentTransaction.commit()
                    }
                    title = item.title
                }
                previousDrawerItemId = drawerItemId
            }
        }

        // update selected item
        listViewDrawerItems.setItemChecked(itemPosition, true)
        listViewDrawerItems.setSelection(itemPosition)
    }

    /**
     * Linear search of the adapter for an item id. It returns -1 when the id is absent, for
     * example when previousDrawerItemId is still -1 or the item has been filtered out.
     */
    private fun getIndexByDrawerItemId(drawerItemId: Int): Int {
        var result = -1

        val itemCount = fragmentsAdapter.count
        if (itemCount > 0) {
            loop@ for (i in 0 until itemCount) {
                val item = fragmentsAdapter.getItem(i)
                val listMenuID: Int? = item?.drawerItemId
                if (listMenuID != null && drawerItemId == listMenuID) {
                    result = i
                    break@loop
                }
            }
        }

        return result
    }

    /**
     * With both drawers closed, Back first returns to the default screen and only then sends the
     * task to the background. With either drawer open, Back closes both drawers instead.
     */
    override fun onBackPressed() {
        if (!drawerLayout.isDrawerOpen(settingsDrawer) && !drawerLayout.isDrawerOpen(logsDrawer)) {
            if (previousDrawerItemId != defaultDrawerItem.drawerItemId) {
                displayView(defaultDrawerItem.drawerItemId, fragmentsAdapter.getPosition(defaultDrawerItem))
            } else {
                moveTaskToBack(true)
            }
        } else {
            drawerLayout.closeDrawer(logsDrawer)
            drawerLayout.closeDrawer(settingsDrawer)
        }
    }

    /**
     * Confirmation dialog callback; it forwards a switch of the current user's account through
     * appState.
     */
    override fun onPositiveClick(dialog: DialogFragment) {
        appState.forwardSwitchVtAccount(userSession.username, true)
    }

    /**
     * These ids are positions in the title and icon resource arrays and values stored in saved
     * state. Changing one means changing the arrays to match.
     */
    companion object {

        // Menu drawer item ids
        val DRAWER_ITEM_DOCUMENTS = 0
        val DRAWER_ITEM_FUEL_RECEIPTS = 1
        val DRAWER_ITEM_HOURS_OF_SERVICE_TILE = 2
        val DRAWER_ITEM_JOBSITE = 3
        private val DRAWER_ITEM_LOGOUT = 4
        private val DRAWER_ITEM_SETTINGS = 5
        val DRAWER_ITEM_DVIR = 6
        val DRAWER_ITEM_WORKORDER = 7
        val DRAWER_ITEM_SWITCH_TRUCK = 8
        val DRAWER_ITEM_LOG_REVIEW_MODE = 9
        val DRAWER_ITEM_USER_HELP = 10
    }
}
