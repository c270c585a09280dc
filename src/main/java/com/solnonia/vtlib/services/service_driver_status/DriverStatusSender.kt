/*
 * Builds a per-driver status snapshot from hours-of-service clocks, vehicle bus data and ELD
 * position, keeps a local cache of snapshots, and uploads that cache to the server in batches.
 * processDriverStatusUpdates walks the sessions on a single-thread dispatcher. Each eligible
 * session either only publishes to integration points, or gets a DriverStatus that goes through
 * processStatusCachingAndSendToServer and then sendDriverStatusToServer. Uploads are serialized by
 * a mutex and are also started for every session when connectivity comes back. cacheSize, the
 * number of snapshots kept per user, is read at construction and re-read whenever account
 * properties change.
 */
package com.solnonia.vtlib.services.service_driver_status

import android.accounts.Account
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.calcCycleDutyRClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hos.util.getLabel
import com.solnonia.hos.util.getNextViolation
import com.solnonia.hos.util.getTitle
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hos_rules.calculations.RGainTimeAt
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isExcludeDriveTime
import com.solnonia.hos_rules.model.isPersonalConveyance
import com.solnonia.hos_rules.model.isYardMoves
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.api.DriverStatusApiRequest
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.AccessDeniedException
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.minOf

import java.util.Locale
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Constructing an instance registers the content observer and the connectivity receiver on the
 * given context, so listening starts as soon as the object exists.
 */
class DriverStatusSender(
    context: Context,
    private val applicationScope: CoroutineScope,
    private val acctPropUtil: AccountPropertyUtil,
    private val driverStatusApiRequest: DriverStatusApiRequest,
    private val devicePrefs: VtDevicePreferences,
    private val assetDbHelper: AssetDbHelper,
    private val networkUtils: NetworkUtils,
    private val driverStatusDao: DriverStatusDao,
    private val userDbHelper: UserDbHelper,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * Serializes sendDriverStatusToServer, so the network receiver and status processing never
     * read, upload and delete the same cached rows at once.
     */
    private val syncMutex = Mutex()
    /**
     * All work launched here shares one thread, but coroutines can still interleave at suspension
     * points, so the mutex above is still needed for uploads.
     */
    private val driverStatusDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Statuses per API request; for example, 45 cached rows go out as requests of 20, 20 and 5.
     */
    private val batchSize = 20
    /**
     * Milliseconds, compared against the gap between a new status's event time and the last cached
     * one.
     */
    private val fiveMinuteWaitDuration = 5.minutes.millis

    private val appContext: Context = context.applicationContext

    /**
     * Assigned in init and by the observer on the main thread; read on the dispatcher thread when
     * inserting and uploading.
     */
    private var cacheSize: Int

    /**
     * Sessions are not filtered here, so an upload is attempted for every session's account, each
     * in its own coroutine, when connectivity returns.
     */
    private val networkStatusBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {

            if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION && networkUtils.isNetworkAvailable) {
                VtApplication.getApplicationState(appContext).allUserSessions.forEach {
                    applicationScope.launch(driverStatusDispatcher) {
                        sendDriverStatusToServer(it.androidAccount, it.userPrefs.userServerId)
                    }
                }
            }
        }
    }

    /**
     * The handler uses the main looper, so onChange runs on the main thread; the one-argument
     * overload forwards so both overloads refresh cacheSize.
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            this.onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            cacheSize = acctPropUtil.driverStatusCacheSize
        }
    }

    init {
        // Read before registering the observer, so the field holds a value even if no property
        // change ever arrives.
        cacheSize = acctPropUtil.driverStatusCacheSize

        context.contentResolver.registerContentObserver(
            VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer
        )

        context.registerReceiver(networkStatusBroadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Returns the launched Job. Unidentified or non-driver sessions and users flagged inactive or
     * deleted are skipped; a user missing from the database is not skipped, because the check
     * needs a true value.
     */
    fun processDriverStatusUpdates(
        userSessions: Set<IUserSession>,
        sendToSolnonia: Boolean,
        isCachingMandatory: Boolean = false
    ) = applicationScope.launch(driverStatusDispatcher) {
        val time = DateTime.now()

        for (session in userSessions) {
            val userPrefs = session.userPrefs
            val userServerId = userPrefs.userServerId
            val user = userDbHelper.getByServerId(userServerId)

            if (session.isUnidentifiedDriver || !session.isDriver || user?.isInactiveOrDeleted == true) {
                continue
            }

            val rHosAlg = session.hosAlgUpdateManager.rHosAlg
            val status = rHosAlg.currentDutyStatusEvent
            val driverDaily = session.driverDailyCache.getDaily(time)
            val drivingRuleUtil = DrivingRuleUtil(driverDaily, rHosAlg.operatingZone.toCountry())

            var cycleLeft: Duration? = null
            var cycleLimit: Duration? = null

            // The cycle clock is computed only when the rule requires a cycle reset. Otherwise
            // cycleLeft and cycleLimit stay null, and the Elvis fallbacks below pass the shift
            // value twice, which leaves the minimum unchanged.
            if (drivingRuleUtil.isCycleResetRequired()) {
                val cycleDutyRClock = rHosAlg.calcCycleDutyRClock(time)
                cycleLeft = cycleDutyRClock.left
                cycleLimit = cycleDutyRClock.limit
            }

            val shiftElapsedRClock = rHosAlg.calcShiftElapsedRClock(time)
            // Each narrower clock is capped by every broader one. Example: cycle left 3h and shift
            // elapsed 5h give 3h; shift duty 4h then gives 3h; shift drive 2h gives 2h.
            val shiftElapsedLeft = minOf(cycleLeft ?: shiftElapsedRClock.left, shiftElapsedRClock.left)
            val shiftElapsedLimit = minOf(cycleLimit ?: shiftElapsedRClock.limit, shiftElapsedRClock.limit)

            val shiftDutyRClock = rHosAlg.calcShiftDutyRClock(time)
            val shiftDutyLeft = minOf(cycleLeft ?: shiftElapsedLeft, shiftElapsedLeft, shiftDutyRClock.left)
            val shiftDutyLimit = minOf(cycleLimit ?: shiftElapsedLimit, shiftElapsedLimit, shiftDutyRClock.limit)

            val shiftDriveRClock = rHosAlg.calcShiftDriveRClock(time)
            val shiftDriveLeft = minOf(cycleLeft ?: shiftElapsedLeft, shiftElapsedLeft, shiftDutyLeft, shiftDriveRClock.left)
            val shiftDriveLimit = minOf(cycleLimit ?: shiftElapsedLimit, shiftElapsedLimit, shiftDutyLimit, shiftDriveRClock.limit)

            val rGainTime = RGainTimeAt.calculate(rHosAlg, time)
            val asset = if (session.isUnidentifiedDriver) assetDbHelper.get(devicePrefs.assetIdFromSelectedVehicle) else assetDbHelper.get(VtApplication.getApplicationState(appContext).selectedVehicleId)

            val eldPos = VtApplication.getApplicationState(appContext).eldPos
            val vbusData = vbusChangedEvents.value.vbusData

            // A missing engine-hours reading is reported as zero rather than null.
            val engHours = vbusData.engineTotalHours ?: 0.0
            // An absent asset yields 0, which later sends the session down the publish-only path.
            val assetId = asset?.let { it.serverId } ?: 0L
            // Only rules needing the USA 30-minute break get a remaining-time value; otherwise
            // availableBreak is sent as null.
            val untilUSA30RClock = if (drivingRuleUtil.isUsa30MinBreakRequired()) {
                rHosAlg.calcUntilUsa30MinuteBreakRClock(time).let { it.left }
            } else {
                null
            }


            val location =
                eldPos.getLocName(userPrefs, acctPropUtil.useHighResolutionLocations, status.isPersonalConveyance)
            val vbusConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected
            val hasVbusMotion = VtApplication.getApplicationState(appContext).isVehiclePowerOn

            // Publish-only path: with no usable asset or with sending disabled, nothing is cached
            // or uploaded, and only a foreground session publishes its clocks.
            if (asset == null || assetId <= 0 || !sendToSolnonia) {
                if (session.isForeground) {
                    integrationPointsPublisher.publishDriverStatusUpdates(
                        cycleLeft,
                        shiftDriveLeft,
                        shiftElapsedLeft,
                        cycleLimit,
                        shiftDriveLimit,
                        shiftElapsedLimit,
                        driverDaily,
                        rGainTime,
                        time,
                        status,
                        session,
                        acctPropUtil.terminalYmTransitionEnabled
                    )
                }
                continue
            }

            val nextViolation = rHosAlg.getNextViolation()

            // engineHours converts hours to whole seconds, e.g. 12.5 h becomes 45000 s; eventType
            // is remapped by adjustForSpecialEvents before it is stored.
            val driverStatus = DriverStatus(
                accountServerId = devicePrefs.solnoniaAccountId,
                assetId = assetId,
                availableBreak = untilUSA30RClock,
                availableCycle = cycleLeft,
                availableDrive = shiftDriveLeft,
                availableShift = shiftElapsedLeft,
                engineHours = Duration.standardSeconds((engHours * 3600.toLong()).toLong()),
                eventTime = time,
                eventType = adjustForSpecialEvents(status.eventType),
                fuelLevel = vbusData.fuelLevel,
                gainTimeHowMuch = rGainTime.howMuch,
                gainTimeHowMuchNextDay = rGainTime.gainTimeHowMuchNextDay,
                gainTimeWhen = rGainTime.`when`,
                gainTimeWhich = rGainTime.which.getLabel(appContext, Locale.ENGLISH),
                gpsSource = eldPos.gpsSource,
                heading = eldPos.heading,
                latitude = eldPos.latitude,
                longitude = eldPos.longitude,
                location = location,
                mobileOSVersion = Build.VERSION.RELEASE,
                nextViolation = nextViolation?.drivingRuleType?.getTitle(appContext, session.hosAlgUpdateManager.rHosAlg.cycle),
                nextViolationTimestamp = nextViolation?.timestamp,
                odometerKm = vbusData.odometerKm ?: 0.0,
                softwareVersion = VtGlobals.getAppVersionName(appContext),
                speedKph = vbusData.vehicleSpeedKph ?: 0.0,
                userServerId = userServerId,
                vbusConnected = vbusConnected,
                vehiclePowerOn = hasVbusMotion
            )

            // This suspends until caching and the upload attempt finish, so a foreground session
            // publishes only after its upload ends.
            processStatusCachingAndSendToServer(session.androidAccount, driverStatus, isCachingMandatory)

            if (session.isForeground) {
                integrationPointsPublisher.publishDriverStatusUpdates(
                    cycleLeft,
                    shiftDriveLeft,
                    shiftElapsedLeft,
                    cycleLimit,
                    shiftDriveLimit,
                    shiftElapsedLimit,
                    driverDaily,
                    rGainTime,
                    time,
                    status,
                    session,
                    acctPropUtil.terminalYmTransitionEnabled
                )
            }
        }
    }

    /**
     * Caching is throttled, but an upload of the existing cache is attempted on every call,
     * whether or not this status was inserted.
     */
    private suspend fun processStatusCachingAndSendToServer(
        account: Account,
        driverStatus: DriverStatus,
        isCachingMandatory: Boolean
    ) {
        // Only the newest cached row for this user is needed to judge the five-minute gap.
        val lastStatusList = driverStatusDao.getLatestByUserServerIdAndCount(driverStatus.userServerId, 1)
        val lastStatus = lastStatusList.firstOrNull()

        // Cache when nothing is cached yet, the last cached status is older than five minutes, or caching is forced
        if (lastStatus == null || driverStatus.eventTime.minus(lastStatus.eventTime.millis).millis > fiveMinuteWaitDuration || isCachingMandatory) {
            driverStatusDao.insertNewDriverStatus(driverStatus, cacheSize)
        }
        // Example: last cached at 10:00 and a new status at 10:04, not forced, so nothing is
        // inserted, yet older cached rows are still uploaded.
        sendDriverStatusToServer(account, driverStatus.userServerId)
    }

    private suspend fun sendDriverStatusToServer(account: Account, userServerId: Long) {
        syncMutex.withLock {
            if (networkUtils.isNetworkAvailable) {
                // The list is read before pruning, and the prune removes only rows older than the
                // oldest one read. Only the newest cacheSize + 1 are taken, newest first.
                val statusList = driverStatusDao.getLatestByUserServerIdAndCount(userServerId, cacheSize + 1)
                // The oldest fetched row; an empty list gives null, and nothing is pruned.
                val oldestStatus = statusList.lastOrNull()
                val pruneTime = oldestStatus?.eventTime

                // Removes this user's rows older than the oldest fetched one, so the table keeps
                // only what was just read; rows sharing that exact time survive.
                pruneTime?.let { driverStatusDao.deleteStatusesBeforeTime(it, userServerId) }

                // A successful batch is deleted. Parse, access-denied and request-execution errors
                // delete the batch as well, so it is never retried. Any other exception stops the
                // remaining batches and leaves them cached for the next attempt.
                statusList.chunked(batchSize).forEach {
                    try {
                        driverStatusApiRequest.create(account, it.toMutableList())
                        deleteBatch(it)
                    } catch (e: Exception) {
                        Log.e(TAG, "Error sending DriverStatus", e)
                        when (e) {
                            is VtParseException, is AccessDeniedException, is VtRequestExecutionException -> deleteBatch(
                                it
                            )
                            else -> return@withLock
                        }
                    }
                }
            }
        }
    }

    /**
     * Personal conveyance, agricultural operations and exclude-drive-time are reported as off
     * duty, and yard moves as on duty. The off-duty check comes first, so a type matching both
     * groups becomes off duty.
     */
    private fun adjustForSpecialEvents(eventType: EventType): EventType {
        if (eventType.isPersonalConveyance() || eventType.isAgriculturalOperations || eventType.isExcludeDriveTime()) {
            return EventType.offDuty
        }
        return if (eventType.isYardMoves()) EventType.onDuty else eventType
    }

    /**
     * The DAO returns how many rows it removed, and that count is only logged.
     */
    private suspend fun deleteBatch(statusList: List<DriverStatus>) {
        val deletedStatuses = driverStatusDao.deleteBatch(statusList)
        Log.v(TAG, "$deletedStatuses driver statuses deleted")
    }
}
