/*
 * Loads state, province and Mexican-state boundary polygons from three raw WKB resources into one
 * shared list on an IO thread, then maps a latitude/longitude to a StateCountry by
 * point-in-polygon tests. A geometry's position in the list is its key in indexToStateMap. That
 * holds because the files load in a fixed order with fixed counts: USA 0–55, Canada 56–68, Mexico
 * 69–100. getState first checks the last matched geometry. It moves to a new region only when the
 * point is more than 0.55 miles from that geometry's border. Loading runs asynchronously, so early
 * lookups see only the geometries read so far.
 */
package com.solnonia.geospatial

import android.content.res.Resources
import android.util.Log
import android.util.SparseArray
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.vtlib.R
import com.solnonia.vtlib.rxjava.SchedulerProvider
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.io.InputStreamInStream
import com.vividsolutions.jts.io.ParseException
import com.vividsolutions.jts.io.WKBReader
import io.reactivex.rxjava3.core.Observable
import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.LinkedList

class StateBoundariesUtil(schedulerProvider: SchedulerProvider, resources: Resources) {

    /**
     * The last match is cached for the fast path in getState. Each of these two fields is volatile
     * on its own, and getState writes the geometry before the state.
     */
    @Volatile private var lastStateGeometry: Geometry? = null
    @Volatile private var lastState: StateCountry? = null
    /**
     * The IO thread appends to this list while getState reads from it. Entry i must be the
     * boundary for indexToStateMap key i, so nothing else should insert or reorder entries.
     */
    val stateGeometryCollection: MutableList<Geometry> = Collections.synchronizedList(LinkedList())
    /**
     * Capacity 101 covers keys 0–100, which is 56 + 13 + 32 geometries.
     */
    private val indexToStateMap = SparseArray<StateCountry>(101)

    /**
     * The keys follow the record order inside the three boundary files. If a file's contents or
     * count changes, this table must shift to match.
     */
    init {
        indexToStateMap.put(0, StateCountry.AL)
        indexToStateMap.put(1, StateCountry.AK)
        indexToStateMap.put(2, StateCountry.AZ)
        indexToStateMap.put(3, StateCountry.AR)
        indexToStateMap.put(4, StateCountry.CA)
        indexToStateMap.put(5, StateCountry.CO)
        indexToStateMap.put(6, StateCountry.CT)
        indexToStateMap.put(7, StateCountry.DE)
        indexToStateMap.put(8, StateCountry.DC)
        indexToStateMap.put(9, StateCountry.GA)
        indexToStateMap.put(10, StateCountry.HI)
        indexToStateMap.put(11, StateCountry.ID)
        indexToStateMap.put(12, StateCountry.IL)
        indexToStateMap.put(13, StateCountry.IN)
        indexToStateMap.put(14, StateCountry.IA)
        indexToStateMap.put(15, StateCountry.KS)
        indexToStateMap.put(16, StateCountry.MD)
        indexToStateMap.put(17, StateCountry.MN)
        indexToStateMap.put(18, StateCountry.MS)
        indexToStateMap.put(19, StateCountry.MT)
        indexToStateMap.put(20, StateCountry.NV)
        indexToStateMap.put(21, StateCountry.NJ)
        indexToStateMap.put(22, StateCountry.NM)
        indexToStateMap.put(23, StateCountry.ND)
        indexToStateMap.put(24, StateCountry.OK)
        indexToStateMap.put(25, StateCountry.PA)
        indexToStateMap.put(26, StateCountry.SC)
        indexToStateMap.put(27, StateCountry.SD)
        indexToStateMap.put(28, StateCountry.UT)
        indexToStateMap.put(29, StateCountry.VT)
        indexToStateMap.put(30, StateCountry.WV)
        indexToStateMap.put(31, StateCountry.WY)
        indexToStateMap.put(32, StateCountry.AS)
        indexToStateMap.put(33, StateCountry.PR)
        indexToStateMap.put(34, StateCountry.FL)
        indexToStateMap.put(35, StateCountry.KY)
        indexToStateMap.put(36, StateCountry.LA)
        indexToStateMap.put(37, StateCountry.ME)
        indexToStateMap.put(38, StateCountry.MA)
        indexToStateMap.put(39, StateCountry.MI)
        indexToStateMap.put(40, StateCountry.MO)
        indexToStateMap.put(41, StateCountry.NE)
        indexToStateMap.put(42, StateCountry.NH)
        indexToStateMap.put(43, StateCountry.NY)
        indexToStateMap.put(44, StateCountry.NC)
        indexToStateMap.put(45, StateCountry.OH)
        indexToStateMap.put(46, StateCountry.OR)
        indexToStateMap.put(47, StateCountry.RI)
        indexToStateMap.put(48, StateCountry.TN)
        indexToStateMap.put(49, StateCountry.TX)
        indexToStateMap.put(50, StateCountry.VA)
        indexToStateMap.put(51, StateCountry.WA)
        indexToStateMap.put(52, StateCountry.WI)
        indexToStateMap.put(53, StateCountry.GU)
        indexToStateMap.put(54, StateCountry.MP)
        indexToStateMap.put(55, StateCountry.VI)
        indexToStateMap.put(56, StateCountry.AB)
        indexToStateMap.put(57, StateCountry.NU)
        indexToStateMap.put(58, StateCountry.QC)
        indexToStateMap.put(59, StateCountry.NS)
        indexToStateMap.put(60, StateCountry.YT)
        indexToStateMap.put(61, StateCountry.NB)
        indexToStateMap.put(62, StateCountry.NT)
        indexToStateMap.put(63, StateCountry.MB)
        indexToStateMap.put(64, StateCountry.BC)
        indexToStateMap.put(65, StateCountry.PE)
        indexToStateMap.put(66, StateCountry.NL)
        indexToStateMap.put(67, StateCountry.SK)
        indexToStateMap.put(68, StateCountry.ON)
        indexToStateMap.put(69, StateCountry.MEX_BN)
        indexToStateMap.put(70, StateCountry.MEX_BS)
        indexToStateMap.put(71, StateCountry.MEX_NA)
        indexToStateMap.put(72, StateCountry.MEX_JA)
        indexToStateMap.put(73, StateCountry.MEX_AG)
        indexToStateMap.put(74, StateCountry.MEX_GJ)
        indexToStateMap.put(75, StateCountry.MEX_QE)
        indexToStateMap.put(76, StateCountry.MEX_HD)
        indexToStateMap.put(77, StateCountry.MEX_MC)
        indexToStateMap.put(78, StateCountry.MEX_MX)
        indexToStateMap.put(79, StateCountry.MEX_DF)
        indexToStateMap.put(80, StateCountry.MEX_CL)
        indexToStateMap.put(81, StateCountry.MEX_MR)
        indexToStateMap.put(82, StateCountry.MEX_YU)
        indexToStateMap.put(83, StateCountry.MEX_CP)
        indexToStateMap.put(84, StateCountry.MEX_PU)
        indexToStateMap.put(85, StateCountry.MEX_QI)
        indexToStateMap.put(86, StateCountry.MEX_TL)
        indexToStateMap.put(87, StateCountry.MEX_GE)
        indexToStateMap.put(88, StateCountry.MEX_OA)
        indexToStateMap.put(89, StateCountry.MEX_TB)
        indexToStateMap.put(90, StateCountry.MEX_CS)
        indexToStateMap.put(91, StateCountry.MEX_SO)
        indexToStateMap.put(92, StateCountry.MEX_CI)
        indexToStateMap.put(93, StateCountry.MEX_CH)
        indexToStateMap.put(94, StateCountry.MEX_SI)
        indexToStateMap.put(95, StateCountry.MEX_DG)
        indexToStateMap.put(96, StateCountry.MEX_ZA)
        indexToStateMap.put(97, StateCountry.MEX_SL)
        indexToStateMap.put(98, StateCountry.MEX_NL)
        indexToStateMap.put(99, StateCountry.MEX_TA)
        indexToStateMap.put(100, StateCountry.MEX_VC)
        setup(schedulerProvider, resources)
    }

    /**
     * Fires one background load and returns at once. Calling it again appends a second set of
     * geometries after index 100, and indexToStateMap has no entry for those.
     */
    fun setup(schedulerProvider: SchedulerProvider, resources: Resources) {
        Observable.fromCallable {
            try {
                // Geometry counts per file: 56 USA, 13 Canada, 32 Mexico
                addGeometriesToList(resources.openRawResource(R.raw.boundaries_usa), 56)
                // These records become list positions 56–68, right after the 56 USA records.
                addGeometriesToList(resources.openRawResource(R.raw.boundaries_canada_revised), 13)
                addGeometriesToList(resources.openRawResource(R.raw.boundaries_mexico), 32)
            } catch (e: IOException) {
                // If a file fails, any geometries already read stay in the list and the later
                // files are skipped. Nothing retries the load.
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(javaClass.simpleName, "Error parsing WKB stream.", e)
            } catch (e: ParseException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(javaClass.simpleName, "Error parsing WKB stream.", e)
            }
        }
                .subscribeOn(schedulerProvider.io())
                .subscribe()
    }

    // Reads geometryCount WKB geometries from the stream, then closes it
    @Throws(IOException::class, ParseException::class)
    fun addGeometriesToList(wkbStream: InputStream, geometryCount: Int) {
        // use closes the stream even when a read throws partway through.
        wkbStream.use {
            // One InStream is shared by all reads, so each read starts where the previous record
            // ended. This is how one file holds several concatenated WKB records.
            val `in` = InputStreamInStream(wkbStream)
            val reader = WKBReader()
            // A count of zero or less reads nothing, but the stream is still closed.
            if (geometryCount > 0) {
                var i = 0
                while (i < geometryCount) {
                    stateGeometryCollection.add(reader.read(`in`))
                    ++i
                }
            }
        }
    }

    /**
     * Returns null when there is no GPS fix or no loaded polygon contains the point. With JTS
     * within, a point exactly on a boundary is not inside.
     */
    fun getState(deviceLatitude: Double, deviceLongitude: Double): StateCountry? {
        // If either coordinate equals the no-fix sentinel, the method returns before touching the
        // cache.
        if (deviceLatitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX || deviceLongitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX) {
            return null
        }
        // A JTS Coordinate is (x, y), so longitude goes first.
        val deviceLocation = GeometryFactory().createPoint(Coordinate(deviceLongitude, deviceLatitude));
        // If the device is still inside the cached region, the list scan is skipped.
        lastStateGeometry?.also { lastStateGeom ->
            if (deviceLocation.within(lastStateGeom)) {
                return lastState
            }
        }
        var i = 0
        // The size is read once, so the scan covers only the geometries loaded at this moment,
        // even if loading is still in progress.
        val index = stateGeometryCollection.size - 1
        while (i <= index) {
            val stateGeom = stateGeometryCollection[i]
            // Example: the cache holds state A and the point lies in state B. At 0.3 miles from
            // A's border, 0.3 is not greater than 0.55, so the cache stays as it is and A is
            // returned. At 0.8 miles, B is cached and returned. This keeps the reported state from
            // flickering near a border.
            if (deviceLocation.within(stateGeom)) { // Switch to this state only when more than 0.55 miles from the previous state's border
                lastStateGeometry?.also { lastStateGeom ->
                    if (0.55 < GeoLocationsUtil.findDistanceInMilesToBorder(deviceLatitude, deviceLongitude, lastStateGeom)) {
                        lastStateGeometry = stateGeom
                        lastState = indexToStateMap[i]
                    }
                } ?: run {
                    lastStateGeometry = stateGeom
                    lastState = indexToStateMap[i]
                }
                return lastState
            }
            i++
        }
        // Null is returned when no loaded polygon contains the point, for example before the first
        // file has been read.
        return null
    }
}
