/*
 * Gives Terminal rows the BaseDao operations over the Terminal table.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.room.AppDatabase

abstract class TerminalDao(appDatabase: AppDatabase) : BaseDao<Terminal>(appDatabase, "Terminal")
