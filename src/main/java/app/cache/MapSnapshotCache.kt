/*
 * Holds a map in a volatile field and answers key lookups from whichever map is stored there; the
 * field starts as an empty map, so lookups on a fresh instance return null.
 */
package app.cache

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class MapSnapshotCache<K : Any, V> {

    @Volatile
    private var current: Any = emptyMap<K, V>()

    @Suppress("UNCHECKED_CAST")
    fun lookup(key: K): V? {
        return (current as Map<K, V>)[key]
    }

    companion object {
        // Atomic access to the volatile [current] field by name.
        private val updater = AtomicReferenceFieldUpdater.newUpdater(
            MapSnapshotCache::class.java,
            Any::class.java,
            "current"
        )
    }
}
