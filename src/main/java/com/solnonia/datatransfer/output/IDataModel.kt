/*
 * Defines the data an ELD output file is written from, and builds it from a driver's session.
 * create fixes one moment as now and derives the start of the log-day window from today's daily
 * and the driver's country. It filters the rules engine's records to that window by the operating
 * zone's rules, resolves the ELD identifier and registration, and collects co-drivers and
 * vehicles. Everything goes into a private DataModel. Every value is read once at creation, and
 * the two record lists are fresh mutable copies that a caller may edit.
 */
package com.solnonia.datatransfer.output

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.getFilteredListForVehicle
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.getTruckVin
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.manager.RHosAlgHelper
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import java.security.MessageDigest

/**
 * What an ELD output file holds: the driver, carrier and ELD, the users and vehicles it names, and
 * the records of the driver and of the unidentified driver.
 */
interface IDataModel {
    /**
     * Mutable, so a caller can adjust records after create. create fills it with a new list, not
     * the rules engine's own.
     */
    val driverHistoryList: MutableList<IDriverHistory>
    val unidentifiedDriverHistoryList: MutableList<IDriverHistory>
    val driverFirstName: String
    val driverLastName: String
    val driverSuffix: String
    /**
     * The driver's alias, or the e-mail when the app type is NONE or the alias is empty. The
     * authentication value is derived from this same string.
     */
    val driverUsername: String
    val driverLicenseIssuingState: String
    /**
     * create puts an empty string here when the driver's preferences hold no licence number, and
     * does the same for the issuing state.
     */
    val driverLicenseNumber: String
    /**
     * Driver first, then co-drivers, then other users, de-duplicated by server id so that the
     * first entry of each id stays.
     */
    val users: List<User>
    val vehicles: List<IAsset>
    /**
     * The given vehicle's name. It is null when create gets no vehicle, and so is the VIN.
     */
    val cmvUnitNumber: String?
    val cmvVin: String?
    val trailerNumbers: List<String?>
    val carrierUsDotNumber: String?
    val carrierName: String?
    val multiDayBasisUsed: String
    val startTimeOfDay: LocalTime
    val timezone: TimeZone
    val shippingDocNumber: String?
    val isExemptDriverConfig: Boolean
    val currentDateTime: DateTime
    val eldRegistrationId: String
    val eldId: String
    val eldAuthenticationValue: String
    val fileComment: String?
    val nineDigitFileNameSuffix: String?

    companion object {
        /**
         * The output file's data for a session's log days up to now (8 in the US, the Canadian
         * cycle's days in Canada), with the unidentified driver's records on [vehicle] and the
         * users [otherUsers] (who drove the vehicle) beside the driver and co-drivers.
         */
        fun create(
            session: IUserSession,
            driver: User,
            vehicle: IAsset?,
            unidentifiedHistory: List<IDriverHistory>,
            otherUsers: List<User>,
            comment: String,
            acctPropUtil: AccountPropertyUtil,
            appType: AppType,
            userByServerId: (Long) -> User?
        ): IDataModel {
            val prefs = session.userPrefs
            val now = DateTime.now()
            val today = session.driverDailyCache.getDaily(now)
            // Today counts as one log day: with 8 log days, begin is the start of the day seven
            // days before today.
            val begin = today.toStartOfDay().minusDays(DriverDailyUtil.calcLogDays(today, prefs.country) - 1)
            val hosList = session.rHosAlg.hosList
            // The rules engine's own time-zero record (no row of the driver's) stays out.
            val history = (if (prefs.operatingZone.isCanada) hosList.getFilteredHistoryForCcmta(begin, now)
            else hosList.getFilteredHistoryForFmcsa(begin, now)).filter { it.eventTime != RHosAlgHelper.START_OF_FIRST_DAY_IN_1970 }
            val eldId = hosList.getLastELDIdentifier(acctPropUtil) ?: ""
            val registrationId = acctPropUtil.getEldRegistrationId(vehicle?.eldDevice ?: VbusDevice.NONE, eldId)
            // Co-driver ids are gathered over the whole window and de-duplicated before lookup.
            // Ids that the lookup can't resolve are dropped.
            val coDrivers = history.flatMap { it.coDriverUserIds }.distinct().mapNotNull(userByServerId)
            // One daily per log day, counting back from today, used only for their vehicle
            // history.
            val dailies = (0 until DriverDailyUtil.calcLogDays(today, prefs.country)).map { session.driverDailyCache.getDaily(today.logDate.minusDays(it)) }
            val username = if (appType == AppType.NONE || driver.alias.isEmpty()) driver.email else driver.alias
            // The arguments are positional and must keep DataModel's constructor order. The
            // unidentified list stays empty without a vehicle, and multiDayBasisUsed is the
            // cycle's day count for the driver's cargo and cycle. The authentication value is the
            // digest's upper-case hex cut to 32 characters, and the file-name suffix is null.
            return DataModel(
                history.toMutableList(),
                vehicle?.let { unidentifiedHistory.getFilteredListForVehicle(begin, now, it.id) }.orEmpty().toMutableList(),
                driver.firstName, driver.lastName, driver.suffix, username,
                prefs.cdlIssuingState?.name ?: "", prefs.cdlNumber ?: "",
                (listOf(driver) + coDrivers + otherUsers).distinctBy { it.serverId },
                (listOfNotNull(vehicle) + dailies.flatMap { it.vehicleHistory }).distinctBy { it.id },
                vehicle?.name, vehicle?.getTruckVin(history),
                today.trailersAttached.map { it.name },
                today.carrierDotNumber, today.carrier,
                RDriveLimits.getDriveLimits(prefs.cargo, prefs.cycle).cycleDays.days.toString(),
                prefs.startTimeOfDay, prefs.homeTerminalTimeZone, today.shippingDocsManifest, prefs.isExemptDriver,
                now, registrationId, eldId,
                // The ELD's own value: a digest of its registration, identifier and the driver.
                MessageDigest.getInstance("SHA-256").digest("$registrationId$eldId$username".toByteArray())
                    .joinToString("") { "%02X".format(it) }.take(32),
                comment, null
            )
        }
    }
}

/**
 * Holds create's values unchanged and is reachable only through create.
 */
private class DataModel(
    override val driverHistoryList: MutableList<IDriverHistory>,
    override val unidentifiedDriverHistoryList: MutableList<IDriverHistory>,
    override val driverFirstName: String,
    override val driverLastName: String,
    override val driverSuffix: String,
    override val driverUsername: String,
    override val driverLicenseIssuingState: String,
    override val driverLicenseNumber: String,
    override val users: List<User>,
    override val vehicles: List<IAsset>,
    override val cmvUnitNumber: String?,
    override val cmvVin: String?,
    override val trailerNumbers: List<String?>,
    override val carrierUsDotNumber: String?,
    override val carrierName: String?,
    override val multiDayBasisUsed: String,
    override val startTimeOfDay: LocalTime,
    override val timezone: TimeZone,
    override val shippingDocNumber: String?,
    override val isExemptDriverConfig: Boolean,
    override val currentDateTime: DateTime,
    override val eldRegistrationId: String,
    override val eldId: String,
    override val eldAuthenticationValue: String,
    override val fileComment: String?,
    override val nineDigitFileNameSuffix: String?
) : IDataModel
