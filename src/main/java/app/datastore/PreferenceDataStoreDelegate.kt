/*
 * Supplies one preferences DataStore per delegate instance as a read-only property on a Context,
 * created on first access. getValue reads the volatile cache without locking. Only when the cache
 * is empty does it lock, check again, build the store from the application context with the given
 * corruption handler, migrations and scope, and cache it.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

/**
 * Delegate class to provide the lazy preference datastore Property.
 */
class PreferenceDataStoreDelegate(
    private val name: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope,
) : ReadOnlyProperty<Context, DataStore<Preferences>> {

    /**
     * Volatile so that a store written inside the lock is seen by threads taking the lock-free
     * path in getValue.
     */
    @Volatile
    private var cachedDatastore: DataStore<Preferences>? = null

    private val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> =
        cachedDatastore ?: synchronized(lock) {
            // Second check so that threads that waited on the lock reuse the store built by the
            // first thread instead of creating another.
            if (cachedDatastore == null) {
                // Migrations and the file lambda get the application context, so the store holds
                // no reference to thisRef.
                val appContext = thisRef.applicationContext
                cachedDatastore = PreferenceDataStoreFactory.create(
                    corruptionHandler = corruptionHandler,
                    migrations        = produceMigrations(appContext),
                    scope             = scope
                ) {
                    appContext.preferencesDataStoreFile(name)
                }
            }
            cachedDatastore!!
        }
}
