package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.deserialize
import com.dorderix.ultra.telematics.common.state.ActivityFactory
import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.telematics.common.state.IActivity
import com.dorderix.ultra.telematics.common.state.IActivityState
import com.dorderix.ultra.telematics.common.state.UserListState

import io.reactivex.functions.Function

/**
 * Maps activity state event to IActivity
 */
internal object ActivityStateMapper : Function<State, IActivity> {

    override fun apply(stateEvent: State) = (stateEvent.statePayload.deserialize() as IActivityState).let {
        ActivityFactory.getActivity(
                ActivityType.get(stateEvent.stateType),
                it.id,
                if (it is UserListState) it.userList else ""
        )
    }
}

/** The activity a device state stands for; a state of an unknown type or id has none and fails the stream. */
internal fun ActivityType.Companion.toActivity(state: State): IActivity = ActivityStateMapper.apply(state)!!
