package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.UnassignedInterEvent

interface UnassignedInterEventDao {

    suspend fun insert(event: UnassignedInterEvent): Long

    /** `SELECT * FROM UnassignedInterEvent LIMIT ?`; a negative limit returns every row. */
    suspend fun getAll(limit: Int): List<UnassignedInterEvent>

    suspend fun delete(events: List<UnassignedInterEvent>): Int
}
