/*
 * Holds one inspection record (Dvir) in memory for the form screens, indexes its forms, areas and
 * points by id, and saves point changes to the database through DvirUtil. Construction walks the
 * record once, form by form, area by area and point by point. As it goes it fills the id maps,
 * records each area's completed count and remembers points whose last inspection was defective.
 * Writes go through updatePoint, updateDvirObject or the bulk pass and uncheck methods, each of
 * which saves first and then calls every registered listener. The companion object hands out a
 * single shared instance until destroy is called.
 */
package com.solnonia.vtlib.form.perform

import androidx.collection.LongSparseArray
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.exceptions.InvalidOperationException
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.util.DvirUtil

class DvirCache private constructor(dvir: Dvir, component: ApplicationComponent) {
    private val dvirForms: LongSparseArray<DvirForm> = LongSparseArray()
    private val dvirAreas: LongSparseArray<DvirArea> = LongSparseArray()
    private val dvirPoints: LongSparseArray<DvirPoint> = LongSparseArray()
    /**
     * Keyed by point name, this holds only earlier inspection results that were DEFECTIVE; the
     * bulk pass and uncheck methods use it to leave those points alone.
     */
    val prevDvirPoint: MutableMap<String, DvirPoint> = mutableMapOf()
    /**
     * Holds points whose value was null or NEUTRAL when they were added; setup and updatePoint add
     * entries here, and no method in this class removes them.
     */
    private val dvirPointsIncomplete: LongSparseArray<DvirPoint> = LongSparseArray()

    private val dvirUtil: DvirUtil
    private val listeners: MutableSet<DvirCacheListener>

    /**
     * Name filter that the point list screens apply with a case-insensitive contains.
     */
    var dvirPointFilterString: String = ""

    lateinit var dvir : Dvir
        private set

    init {
        dvirUtil = component.dvirUtil
        listeners = hashSetOf()
        dvirPointFilterString = ""
        setupDvirObjects(dvir)
    }

    val allDvirForms: List<DvirForm>
        get() = dvir.dvirForms

    /**
     * Built fresh on each read by joining every form's areas in form order, so changes to the
     * returned list do not reach the cache.
     */
    val allDvirAreas: List<DvirArea>
        get() {
            val dvirAreas = mutableListOf<DvirArea>()

            for (form in allDvirForms) {
                dvirAreas.addAll(form.areas)
            }

            return dvirAreas
        }

    /**
     * Scans the id-indexed points, which come out in ascending id order, and keeps those marked
     * DEFECTIVE.
     */
    val failedDvirPoints: List<DvirPoint>
        get() {
            val failedPoints = mutableListOf<DvirPoint>()

            val iterator = dvirPoints.toList().iterator()

            while (iterator.hasNext()) {
                val dvirPoint = iterator.next()
                if (dvirPoint.value == TriStateValue.DEFECTIVE) {
                    failedPoints.add(dvirPoint)
                }
            }

            return failedPoints
        }

    /**
     * A point counts as missed when it has no value yet or is NEUTRAL; PASSED and DEFECTIVE points
     * are left out.
     */
    val missedDvirPoints: List<DvirPoint>
        get() {
            val missedPoints = mutableListOf<DvirPoint>()

            for (dvirPoint in dvirPoints.toList()) {
                if (dvirPoint.value == null || dvirPoint.value == TriStateValue.NEUTRAL) {
                    missedPoints.add(dvirPoint)
                }
            }

            return missedPoints
        }

    companion object {
        private val TAG = DvirCache::class.java.simpleName
        private var instance: DvirCache? = null

        /**
         * Loads the record by id only when no instance exists. After that the id argument is
         * ignored, and the same instance is returned until destroy clears it. Throws if the record
         * cannot be loaded.
         */
        fun getInstance(id: Long, appComponent: ApplicationComponent): DvirCache {
            if (instance == null) {
                val dvir = appComponent.dvirUtil.getDvir(id)
                if (null == dvir) throw RuntimeException("$TAG getInstance")
                instance = DvirCache(dvir, appComponent)
            }
            return instance ?: throw InvalidOperationException("$TAG instance")
        }

        fun destroy() {
            instance = null
        }
    }

    /**
     * Listeners are kept in a hash set, so a listener added twice is still notified once per
     * update.
     */
    fun addListeners(fragmentListeners: DvirCacheListener) {
        this.listeners.add(fragmentListeners)
    }

    fun clearAllListeners() {
        listeners.clear()
    }

    interface DvirCacheListener {
        fun onDvirCacheUpdate()
    }

    fun removeListener(fragmentListeners: DvirCacheListener) {
        listeners.remove(fragmentListeners)
    }

    private fun setupDvirObjects(dvir: Dvir) {
        this.dvir = dvir

        setupDvirFormObjects(dvir)
    }

    /**
     * Each form goes into the id map before its areas are set up. This order matters because point
     * setup looks up the owning form through getDvirForm.
     */
    private fun setupDvirFormObjects(dvir: Dvir) {
        for (dvirForm in dvir.dvirForms) {
            dvirForms.put(dvirForm.id, dvirForm)

            setupDvirAreaObjects(dvirForm)
        }
    }

    private fun setupDvirAreaObjects(dvirForm: DvirForm) {
        for (area in dvirForm.areas) {
            dvirAreas.put(area.id, area)

            setupDvirPointObjects(area)
        }
    }

    /**
     * For each point, asks the database for the last inspected instance of that point in this area
     * for the form's equipment; the !! fails if the form is not in the map or has no equipment id.
     * Example: point values PASSED, null and NEUTRAL give completedPointsCount 1, and the last two
     * also go into the incomplete map.
     */
    private fun setupDvirPointObjects(area: DvirArea) {
        var completedPointsCount = 0

        for (point in area.dvirPoints) {
            val lastInspectedDvirPoint = dvirUtil.dvirPointDbHelper
                    .getLastInspectedDvirPointInstance(point, area.name, getDvirForm(area.dvirFormId)?.equipmentId!!)
            var dvirPointState: TriStateValue? = null
            if (lastInspectedDvirPoint != null) {
                dvirPointState = lastInspectedDvirPoint.value
            }
            if (dvirPointState == TriStateValue.DEFECTIVE) {
                prevDvirPoint[lastInspectedDvirPoint!!.name] = lastInspectedDvirPoint
            }
            dvirPoints.put(point.id, point)
            if (point.value == null || point.value == TriStateValue.NEUTRAL) {
                dvirPointsIncomplete.put(point.id, point)
            } else {
                completedPointsCount++
            }
        }

        area.completedPointsCount = completedPointsCount
    }

    /**
     * Saves the record, empties the form, area and point maps, refills them from the given record,
     * then notifies listeners so screens redraw from the new objects.
     */
    fun updateDvirObject(dvir: Dvir): DvirCache {
        dvirUtil.updateDvir(dvir)

        dvirForms.clear()
        dvirAreas.clear()
        dvirPoints.clear()

        setupDvirObjects(dvir)

        for (listener in listeners) {
            listener.onDvirCacheUpdate()
        }

        return this
    }

    fun getDvirForm(id: Long): DvirForm? {
        return dvirForms.get(id)
    }

    fun getDvirArea(id: Long): DvirArea? {
        return dvirAreas.get(id)
    }

    fun getDvirPoint(id: Long): DvirPoint? {
        return dvirPoints.get(id)
    }

    /**
     * A null id collects points from every area; a form id that matches no form yields an empty
     * list.
     */
    private fun getAllDvirPoints(id: Long?): List<DvirPoint> {
        return if (id != null) {
            val dvirForm = allDvirForms.firstOrNull { it.id == id }
            val dvirAreas = dvirForm?.areas ?: return listOf()
            val dvirPoints = mutableListOf<DvirPoint>()
            for (area in dvirAreas) {
                dvirPoints.addAll(area.dvirPoints)
            }
            dvirPoints
        } else {
            val dvirPoints = mutableListOf<DvirPoint>()
            for (area in allDvirAreas) {
                dvirPoints.addAll(area.dvirPoints)
            }
            dvirPoints
        }
    }

    /**
     * Saves the point, then recounts the completed points of the area holding a point with the
     * same id. For that id it uses the given point's value in place of the stored one. Example: an
     * area with PASSED and NEUTRAL points, where the NEUTRAL one is updated to DEFECTIVE, gets a
     * count of 2.
     */
    fun updatePoint(point: DvirPoint) {
        dvirUtil.updateDvirPoint(point)
        if (point.value == null || point.value == TriStateValue.NEUTRAL) {
            dvirPointsIncomplete.put(point.id, point)
        }
        val area = allDvirAreas.firstOrNull { a -> a.dvirPoints.any { it.id == point.id } }
        if (area != null) {
            area.completedPointsCount = area.dvirPoints.count { p ->
                val value = if (p.id == point.id) point.value else p.value
                value != null && value != TriStateValue.NEUTRAL
            }
        }
        for (listener in listeners) {
            listener.onDvirCacheUpdate()
        }
    }

    /**
     * Marks each point of the form PASSED and saves it. It skips points that are already
     * DEFECTIVE, and points whose earlier inspection was DEFECTIVE unless they are already PASSED.
     * Example: a point that was DEFECTIVE before and is null now stays null. The record is then
     * reloaded through updateDvirObject and listeners are called.
     */
    fun passAllDvirPoints(id: Long) {
        for (point in getAllDvirPoints(id)) {
            val dvirPoint = prevDvirPoint[point.name]
            val dvirPointState = dvirPoint?.value

            // Leave points that were defective last time and are not passed yet, and points marked defective now
            if (dvirPointState == TriStateValue.DEFECTIVE
                    && (point.value == null || point.value != TriStateValue.PASSED)) {
                continue
            }
            if (point.value == TriStateValue.DEFECTIVE) {
                continue
            }
            point.value = TriStateValue.PASSED
            dvirUtil.updateDvirPoint(point)
        }
        updateDvirObject(dvir)
        instance = this

        for (listener in listeners) {
            listener.onDvirCacheUpdate()
        }
    }

    /**
     * Uses the same skip rules as passAllDvirPoints, but resets the remaining points to NEUTRAL
     * before reloading the record and notifying listeners.
     */
    fun uncheckAllDvirPoints(id: Long) {
        for (point in getAllDvirPoints(id)) {
            val dvirPoint = prevDvirPoint[point.name]
            val dvirPointState = dvirPoint?.value
            if (dvirPointState == TriStateValue.DEFECTIVE && (point.value == null || point.value != TriStateValue.PASSED)) {
                continue
            }
            if (point.value == TriStateValue.DEFECTIVE) {
                continue
            }
            point.value = TriStateValue.NEUTRAL
            dvirUtil.updateDvirPoint(point)
        }
        updateDvirObject(dvir)
        instance = this

        for (listener in listeners) {
            listener.onDvirCacheUpdate()
        }
    }

    /**
     * Counts the id-indexed points, so two points that share an id count once.
     */
    fun totalDvirPoints(): Int {
        return dvirPoints.size()
    }

    /**
     * Copies the array's values into a new list by index, which for LongSparseArray follows
     * ascending key order.
     */
    fun <T> LongSparseArray<T>.toList(): List<T> = (0 until size())
            .mapTo(ArrayList(), this::valueAt)

}
