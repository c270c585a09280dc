/*
 * Creates the app's WorkManager workers and schedules them. WorkManager passes each worker's class
 * name to createWorker, which builds the matching inner worker so that it can reach the factory's
 * dependencies. Each worker runs one cleanup or upload step and reports success, failure or retry.
 * The companion functions enqueue unique work under fixed names: daily periodic work for the three
 * cleaners and one-time work for the messaging token. These inner workers can only be built when
 * this factory is the one WorkManager is configured with.
 */
package com.solnonia.vtlib.work

import android.accounts.AccountManager
import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.MessagingTokenApiRequest
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.work.workers.RemoveAccountTask
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

/**
 * Builds the app's background workers with their dependencies, and schedules them.
 */
class VtWorkerFactory(
    private val accountGeneral: AccountGeneral,
    accountManager: AccountManager,
    vtDevicePreferences: VtDevicePreferences,
    private val messagingTokenApiRequest: MessagingTokenApiRequest,
    myUserApiRequest: MyUserApiRequest,
    syncHelper: SyncHelper,
    private val removeAccountTask: RemoveAccountTask,
    private val vbusDataDbHelper: VbusDataDbHelper,
    private val webPageCacheInfoDao: WebPageCacheInfoDao,
    dispatcherProvider: CoroutineDispatcherProvider,
) : WorkerFactory() {

    /**
     * Matches on the binary class name that WorkManager stored with the request. Returning null
     * for any other name leaves that worker to WorkManager's default construction.
     */
    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
        when (workerClassName) {
            RemoveOldAccountsWorker::class.java.name -> RemoveOldAccountsWorker(appContext, workerParameters)
            DeleteOldFilesWorker::class.java.name -> DeleteOldFilesWorker(appContext, workerParameters)
            VbusDataTableCleaner::class.java.name -> VbusDataTableCleaner(appContext, workerParameters)
            MessagingTokenWorker::class.java.name -> MessagingTokenWorker(appContext, workerParameters)
            else -> null
        }

    /**
     * Inner, so only this factory can build it, because it needs the enclosing instance for
     * removeAccountTask.
     */
    inner class RemoveOldAccountsWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            removeAccountTask.removeOldAccounts()
            return Result.success()
        }
    }

    /**
     * Forgets the cached web pages whose time is up and deletes the app's cached files (generated
     * PDFs, e-mail attachments) older than OLD_FILE_DAYS days.
     */
    inner class DeleteOldFilesWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        /**
         * One now serves both steps. Files are compared by last-modified time: with OLD_FILE_DAYS
         * at 30, a run on day 40 puts the cutoff at day 10, so a file last changed on day 9 is
         * deleted and one changed on day 11 stays. walk() goes into subfolders, but only files are
         * deleted. A failed delete is ignored, so that file is tried again at the next run.
         */
        override fun doWork(): Result {
            val now = DateTime.now()
            webPageCacheInfoDao.getExpired(now.millis).forEach { webPageCacheInfoDao.delete(it) }
            val cutoff = now.minusDays(OLD_FILE_DAYS).millis
            applicationContext.cacheDir.walk().filter { it.isFile && it.lastModified() < cutoff }.forEach { it.delete() }
            return Result.success()
        }
    }

    /** Keeps VbusData rows for VBUS_DATA_DAYS days. */
    inner class VbusDataTableCleaner(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            vbusDataDbHelper.deleteAllBeforeTimestamp(DateTime.now().minusDays(VBUS_DATA_DAYS))
            return Result.success()
        }
    }

    /** Registers the push-message token for every account on this device; retried offline. */
    inner class MessagingTokenWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            // A request without a token can never succeed, so it fails instead of retrying.
            // runBlocking is used because Worker.doWork is synchronous. Any exception from any
            // account retries the whole request, so accounts done before the failure are
            // registered again on the next attempt.
            val token = inputData.getString(KEY_TOKEN) ?: return Result.failure()
            return try {
                runBlocking { accountGeneral.getAccounts().forEach { messagingTokenApiRequest.registerToken(it, token) } }
                Result.success()
            } catch (e: Exception) {
                Result.retry()
            }
        }
    }

    companion object {
        const val KEY_TOKEN = "token"
        const val VBUS_DATA_DAYS = 8
        const val OLD_FILE_DAYS = 30

        /**
         * KEEP leaves an already scheduled job of the same name untouched, so scheduling on every
         * start doesn't restart its one-day period.
         */
        private fun schedulePeriodic(context: Context, name: String, worker: Class<out ListenableWorker>) {
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                name, ExistingPeriodicWorkPolicy.KEEP, PeriodicWorkRequest.Builder(worker, 1, TimeUnit.DAYS).build()
            )
        }

        fun scheduleRemoveOldAccountsTask(context: Context) =
            schedulePeriodic(context, "removeOldAccounts", RemoveOldAccountsWorker::class.java)

        fun scheduleDeleteOldFilesTask(context: Context) =
            schedulePeriodic(context, "deleteOldFiles", DeleteOldFilesWorker::class.java)

        fun scheduleVbusDataTableCleaner(context: Context) =
            schedulePeriodic(context, "vbusDataTableCleaner", VbusDataTableCleaner::class.java)

        fun scheduleMessagingTokenUpload(context: Context, token: String) {
            val request = OneTimeWorkRequest.Builder(MessagingTokenWorker::class.java)
                .setInputData(Data.Builder().putString(KEY_TOKEN, token).build())
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            // REPLACE drops a pending upload of an earlier token, so only the newest token is
            // sent. The network constraint holds the work until the device is connected.
            WorkManager.getInstance(context).enqueueUniqueWork("messagingToken", ExistingWorkPolicy.REPLACE, request)
        }
    }
}
