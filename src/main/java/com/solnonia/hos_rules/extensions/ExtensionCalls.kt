package com.solnonia.hos_rules.extensions

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime

/*
Call forms of extensions in this package: plain calls that pass the receiver as the first
argument (isActive(history), getTAG(this)), and function calls of extension properties
(exceptions.isCanFerry()).
 */
fun isActive(history: IRDriverHistory) = history.isActive()
fun isCycleResetRequired(hosAlg: RHosAlg<*, *>) = hosAlg.isCycleResetRequired
fun getTAG(any: Any) = any.TAG
fun <T : Any, K> fromBy(comparator: Comparator<K>, selector: (T) -> K): Comparator<T> = compareBy(comparator, selector)
fun findHistoryBegin(list: List<IRDriverHistory>, timestamp: DateTime) = list.findHistoryBegin(timestamp)
fun findHistoryEnd(list: List<IRDriverHistory>, timestamp: DateTime) = list.findHistoryEnd(timestamp)
fun RHosAlg<*, *>.isCan14DayFertilizer() = isCan14DayFertilizer
fun Set<RHosException>.isCanFerry() = isCanFerry
fun Set<RHosException>.isCanOilWellServicePermit() = isCanOilWellServicePermit
fun DrivingRuleType.isPessimistic() = isPessimistic
fun DrivingRuleType.isOptimistic() = isOptimistic
