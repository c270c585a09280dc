package com.solnonia.hos.model.impl

/**
 * What changed in one set of models: the created and updated ones, and the ids of the deleted ones
 * (by local id or by server id).
 */
class ModelChanges<T> private constructor(
    val createList: List<T>,
    val updateList: List<T>,
    val localIdDeleteList: List<Long>,
    val serverIdDeleteList: List<Long>
) {
    val hasChanges: Boolean
        get() = createList.isNotEmpty() || updateList.isNotEmpty() ||
            localIdDeleteList.isNotEmpty() || serverIdDeleteList.isNotEmpty()

    class Builder<T> {
        private val createList = mutableListOf<T>()
        private val updateList = mutableListOf<T>()
        private val localIdDeleteList = mutableListOf<Long>()
        private val serverIdDeleteList = mutableListOf<Long>()

        fun create(model: T) = apply { createList.add(model) }

        fun update(model: T) = apply { updateList.add(model) }

        fun deleteByLocalId(id: Long) = apply { localIdDeleteList.add(id) }

        fun deleteByServerId(serverId: Long) = apply { serverIdDeleteList.add(serverId) }

        fun build() = ModelChanges(createList.toList(), updateList.toList(), localIdDeleteList.toList(), serverIdDeleteList.toList())
    }
}
