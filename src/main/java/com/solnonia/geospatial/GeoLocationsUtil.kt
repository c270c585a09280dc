/*
 * Finds the nearest known city to a coordinate, describes the position relative to it, and
 * measures great-circle distances and the distance to a border geometry. setup starts one
 * background job that reads three CSV raw resources in parallel and feeds the rows through
 * addCities into per-country STRtrees. It picks smaller files on devices under 1500 MiB of total
 * memory. Each country gets one tree of every loaded row and one of rows with population of at
 * least 5000. Lookups block on that job before they query. getGeolocationText then joins the
 * nearest city with a rounded distance and a 16-point compass direction from the city to the
 * position.
 */
package com.solnonia.geospatial

import android.app.ActivityManager
import android.content.Context
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.model.Country
import com.solnonia.hvat.utility.CSVReader
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.GeoLocation
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.index.strtree.STRtree
import com.vividsolutions.jts.operation.distance.DistanceOp
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking

object GeoLocationsUtil {
    /**
     * Sixteen points at 22.5° steps, with N repeated at the end so that a bearing rounding up to
     * index 16 (from 348.75° on) still maps to north.
     */
    private val COMPASS_NAMES = arrayOf("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW", "N")

    /**
     * getGeolocationText chooses between each country's full tree and its 5000 tree through
     * highRez.
     */
    private val citiesCanHighRez = STRtree()
    private val citiesCan5000 = STRtree()

    private val citiesMexHighRez = STRtree()
    private val citiesMex5000 = STRtree()

    private val citiesUsaHighRez = STRtree()
    private val citiesUsa5000 = STRtree()

    /**
     * Set once by setup and awaited by every nearest-city lookup; while non-null it also marks
     * that setup has already run.
     */
    private var asyncLoadCitiesDeferred: Deferred<Any?>? = null
    private var isLowMemoryDevice = false

    fun setup(
        context: Context,
        applicationScope: CoroutineScope,
        dispatcherProvider: CoroutineDispatcherProvider
    ) {
        // The trees live as long as the process and are packed on the first lookup, after which
        // they take no more cities: a later application start in the same process keeps them.
        if (asyncLoadCitiesDeferred != null) return
        val resources = context.resources
        // Measured once; on low-memory devices Mexico and the USA load the smaller 5000 resources
        // instead of the 500 ones.
        isLowMemoryDevice = isLowMemoryDevice(context)
        asyncLoadCitiesDeferred = applicationScope.async(dispatcherProvider.io) {
            // The three countries load concurrently as children of the outer job, so a failure in
            // one fails the whole Deferred that lookups await.
            val canCities = async(dispatcherProvider.io) {
                val canadaStream = resources.openRawResource(R.raw.cities_canada)
                // Passing the filter gives every row 5000 as its last constructor argument instead
                // of parsing the fifth column.
                val canadaCities5000 = getCitiesFromCsvStream(canadaStream, 5_000)

                addCities(canadaCities5000, Country.Canada)
            }

            val mexCities = async(dispatcherProvider.io) {
                val mexicoCities = if (isLowMemoryDevice) {
                    val mexicoCities5000Stream = resources.openRawResource(R.raw.cities_mexico)
                    getCitiesFromCsvStream(mexicoCities5000Stream, 5_000)
                } else {
                    val mexicoCities500Stream = resources.openRawResource(R.raw.cities500_mexico)
                    getCitiesFromCsvStream(mexicoCities500Stream)
                }

                addCities(mexicoCities, Country.Mexico)
            }

            val usCities = async(dispatcherProvider.io) {
                val usaCities = if (isLowMemoryDevice) {
                    val usCities5000Stream = resources.openRawResource(R.raw.cities_usa)
                    getCitiesFromCsvStream(usCities5000Stream, 5_000)
                } else {
                    val usCities500Stream = resources.openRawResource(R.raw.cities500_usa)
                    getCitiesFromCsvStream(usCities500Stream)
                }

                addCities(usaCities, Country.USA)
            }

            // Waits for all three, so the outer Deferred completes only once every tree has all
            // its cities.
            awaitAll(canCities, mexCities, usCities)
        }
    }

    /**
     * Builds one GeoLocation per CSV row from columns 0 to 3, with columns 2 and 3 parsed as
     * doubles. A non-null populationFilter replaces the fifth column for every row, and that
     * column is then never read. Otherwise a missing or non-integer fifth column throws. use
     * closes the stream even when parsing fails.
     */
    internal fun getCitiesFromCsvStream(stream: InputStream, populationFilter: Int? = null): ArrayList<GeoLocation> {
        val allCities = ArrayList<GeoLocation>()

        InputStreamReader(stream).use { streamReader ->
            val reader = CSVReader(streamReader)
            var line: Array<String>?

            while (reader.readNext().also { line = it } != null) {
                val properties = line!!

                val samplePopulation = populationFilter ?: properties[4].toInt()

                allCities.add(
                    GeoLocation(
                        properties[0],
                        properties[1],
                        properties[2].toDouble(),
                        properties[3].toDouble(),
                        samplePopulation
                    )
                )
            }
        }

        return allCities
    }

    /**
     * The three loaders in setup run concurrently and all call this, so the lock keeps their
     * inserts into the shared trees from interleaving.
     */
    @Synchronized
    internal fun addCities(list: ArrayList<GeoLocation>, country: Country) {
        list.forEach {
            when (country) {
                Country.Canada -> {
                    if (it.population >= 5_000) {
                        // STRtree.insert takes an Envelope first, so each GeoLocation serves as
                        // both its own bounding envelope and the stored item.
                        citiesCan5000.insert(it, it)
                    }

                    citiesCanHighRez.insert(it, it)
                }
                Country.Mexico -> {
                    if (it.population >= 5_000) {
                        citiesMex5000.insert(it, it)
                    }

                    citiesMexHighRez.insert(it, it)
                }
                Country.USA -> {
                    if (it.population >= 5_000) {
                        citiesUsa5000.insert(it, it)
                    }

                    citiesUsaHighRez.insert(it, it)
                }
            }
        }
    }

    /**
     * Uses the spherical law of cosines on a sphere of radius 6371.01 km. The cosine sum is
     * clamped to [-1, 1] because rounding can push it just past 1 for near-identical points, where
     * acos would return NaN. For example, equal start and end points give exactly 0.
     */
    fun calculateDistanceInKilometers(startLat: Double, startLon: Double, endLat: Double, endLon: Double): Double {
        val earthRadius = 6371.01
        val toRadians = 2 * PI / 360
        val startLatR: Double = startLat * toRadians
        val endLatR: Double = endLat * toRadians
        val deltaLonR: Double = endLon * toRadians - startLon * toRadians
        
        return earthRadius * acos((sin(startLatR) * sin(endLatR) + cos(startLatR) * cos(endLatR) * cos(deltaLonR)).coerceIn(-1.0, 1.0))
    }

    fun calculateDistanceInMiles(startLat: Double, startLon: Double, endLat: Double, endLon: Double): Double {
        val distanceInKilometers = calculateDistanceInKilometers(startLat, startLon, endLat, endLon)
        return (HosGlobals.KM_TO_MILES * distanceInKilometers)
    }

    /**
     * Returns the initial great-circle bearing from start to end in degrees clockwise from north.
     * atan2 yields -180..180, and adding 360 then taking the remainder maps that to [0, 360), so
     * -90 (west) becomes 270.
     */
    private fun calculateBearing(startLat: Double, startLon: Double, endLat: Double, endLon: Double): Double {
        val toRadians = 2 * PI / 360
        val startLatR: Double = startLat * toRadians
        val startLonR: Double = startLon * toRadians
        val endLatR: Double = endLat * toRadians
        val endLonR: Double = endLon * toRadians
        val deltaLonR: Double = endLonR - startLonR

        val bearingR = atan2(
            sin(deltaLonR) * cos(endLatR),
            cos(startLatR) * sin(endLatR) - sin(startLatR) * cos(endLatR) * cos(deltaLonR)
        )

        val bearingD = bearingR * 180 / PI
        return (bearingD + 360) % 360
    }

    /**
     * The bearing runs from the city to the user, so the result reads as the user lying that
     * direction from the city. Example: 100° gives 100/22.5 = 4.44, which rounds to 4, E; 350°
     * gives 15.56, which rounds to 16, N.
     */
    private fun directionOfIndicatedGeoLocation(geoLat: Double, geoLon: Double, userLat: Double, userLon: Double): String {
        val direction = calculateBearing(geoLat, geoLon, userLat, userLon)
        var index = (direction / 22.5).roundToLong()

        if (index < 0) {
            index += 16
        }

        return COMPASS_NAMES[index.toInt()]
    }

    /**
     * Blocks the calling thread until loading finishes, and await rethrows any loading failure.
     */
    private fun findNearestNeighbor(latitude: Double, longitude: Double, highRez: Boolean, country: Country): GeoLocation {
        // Block until the city trees have been loaded
        runBlocking {
            asyncLoadCitiesDeferred?.await()
        }

        // A JTS Coordinate is (x, y), so longitude comes first; the point's zero-size envelope
        // serves as the query box.
        val st = GeometryFactory().createPoint(Coordinate(longitude, latitude))

        val tree = if (highRez) {
            when (country) {
                Country.Canada -> citiesCanHighRez
                Country.Mexico -> citiesMexHighRez
                Country.USA -> citiesUsaHighRez
            }
        } else {
            when (country) {
                Country.Canada -> citiesCan5000
                Country.Mexico -> citiesMex5000
                Country.USA -> citiesUsa5000
            }
        }

        // The cast relies on addCities storing only GeoLocations as tree items.
        return tree.nearestNeighbour(st.envelopeInternal, st, EnvelopePointDistance()) as GeoLocation
    }

    /**
     * The output is the distance followed directly by the unit label, then the compass point, city
     * name and state. The distance rounds to the nearest whole unit, so 2.5 becomes 3 and anything
     * under 0.5 prints as 0.
     */
    fun getGeolocationText(latitude: Double, longitude: Double, unit: OdometerUnits, country: Country, highRez: Boolean): String {
        val city = findNearestNeighbor(latitude, longitude, highRez, country)
        val distance = if (unit == OdometerUnits.MILES) {
            calculateDistanceInMiles(latitude, longitude, city.latitude, city.longitude).roundToInt()
        } else {
            calculateDistanceInKilometers(latitude, longitude, city.latitude, city.longitude).roundToInt()
        }
        val direction = directionOfIndicatedGeoLocation(city.latitude, city.longitude, latitude, longitude)
        return "$distance${unit.label} $direction ${city.name}, ${city.state}"
    }

    /**
     * Finds the point of geometry nearest the position in plain longitude/latitude space, then
     * measures the great-circle miles to it. nearestPoints returns points in argument order, so
     * index 0 lies on geometry, with y as latitude and x as longitude.
     */
    fun findDistanceInMilesToBorder(latitude: Double, longitude: Double, geometry: Geometry): Double {
        val st = GeometryFactory().createPoint(Coordinate(longitude, latitude))
        val closestPoint = DistanceOp.nearestPoints(geometry, st)[0]

        return calculateDistanceInMiles(
            latitude, longitude,
            closestPoint.y, closestPoint.x)
    }

    @Suppress("SameParameterValue")
    private fun isLowMemoryDevice(context: Context): Boolean {
        val actManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        actManager.getMemoryInfo(memInfo)

        // totalMem is in bytes, and dividing by 1048576 (2^20) gives MiB, so devices under 1500
        // MiB count as low memory.
        val totalMemory = memInfo.totalMem / 1048576

        return totalMemory < 1500
    }
}
