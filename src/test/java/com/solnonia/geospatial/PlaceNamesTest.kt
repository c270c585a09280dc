/*
 * Checks state lookup and place text against the bundled boundary and city data. The boundary
 * utility comes from the app component, and creating the test waits until its geometry collection
 * is loaded. getState is called on that utility directly, while place text comes from the static
 * GeoLocationsUtil.getGeolocationText. As the last test shows, getState can depend on the position
 * asked before it, so the order of calls within a test matters.
 */
package com.solnonia.geospatial

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.testutil.SignedInDriver
import com.solnonia.vtlib.app.VtApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** I2: a position's state or province, and its place text, from the bundled boundary and city files. */
@RunWith(RobolectricTestRunner::class)
class PlaceNamesTest {
    /**
     * The also block holds back creating the test until the geometry collection reaches the count
     * in runUntil, so no test queries a partly loaded collection.
     */
    private val boundaries = VtApplication.instance.appComponent.stateBoundariesUtil.also { util ->
        SignedInDriver.runUntil { util.stateGeometryCollection.size == 101 }
    }

    @Test
    fun `a position in each country gives its state and a place text`() {
        assertEquals(StateCountry.TX, boundaries.getState(29.85, -95.363))
        // The place text is distance, direction, city and state code, in the unit the units
        // argument asks for. The last argument is false for the USA and Canada and true for
        // Mexico.
        assertEquals("6mi N Houston, TX", GeoLocationsUtil.getGeolocationText(29.85, -95.363, OdometerUnits.MILES, Country.USA, false))

        assertEquals(StateCountry.ON, boundaries.getState(43.80, -79.40))
        assertEquals("11km N Toronto, ON", GeoLocationsUtil.getGeolocationText(43.80, -79.40, OdometerUnits.KILOMETERS, Country.Canada, false))

        assertEquals(StateCountry.MEX_NL, boundaries.getState(25.75, -100.318))
        assertEquals("8km N Monterrey, NL", GeoLocationsUtil.getGeolocationText(25.75, -100.318, OdometerUnits.KILOMETERS, Country.Mexico, true))
    }

    @Test
    fun `no fix or a position at sea has no state`() {
        // The no-GPS constant is passed as both latitude and longitude.
        assertNull(boundaries.getState(HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX, HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX))
        assertNull(boundaries.getState(30.0, -60.0))
    }

    @Test
    fun `a new state counts only half a mile past the border`() {
        // Just inside Louisiana, a first fix is Louisiana; coming from Texas it is still Texas.
        assertEquals(StateCountry.LA, boundaries.getState(31.0, -93.545))
        // A position inside Texas is asked first, so the next call starts from Texas.
        assertEquals(StateCountry.TX, boundaries.getState(31.0, -94.5))
        // This is the same point that gave LA at the start, yet it now stays TX because the
        // previous answer was TX.
        assertEquals(StateCountry.TX, boundaries.getState(31.0, -93.545))
        // This point lies further east, past the margin the test name speaks of, so the state
        // finally changes.
        assertEquals(StateCountry.LA, boundaries.getState(31.0, -93.499))
    }
}
