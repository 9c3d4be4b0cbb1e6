/*
 * Two top-level delegates come from createDataStore, one plain and one with a
 * ReplaceFileCorruptionHandler. The first test checks that repeated access yields the same store
 * and that an edit reads back. The second writes garbage to the second store's file before its
 * first read and expects the handler's preferences instead.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.preferencesOf
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Top-level delegates give one store per name for the process; opening two stores on one file is
 * not allowed by DataStore.
 */
private val Context.store by createDataStore("test_prefs")
private val Context.replaced by createDataStore(
    "corrupt_prefs",
    ReplaceFileCorruptionHandler { preferencesOf(stringPreferencesKey("name") to "replaced") }
)

@RunWith(RobolectricTestRunner::class)
class DataStoreDelegateTest {
    @Test
    fun oneStorePerDelegateAndValuesRoundTrip() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // Two accesses must return the very same instance, not two stores on one file.
        assertSame(context.store, context.store)
        val key = stringPreferencesKey("name")
        context.store.edit { it[key] = "value" }
        // first() takes the current snapshot, which already holds the edit, because edit returns
        // only after writing.
        assertEquals("value", context.store.data.first()[key])
    }

    @Test
    fun corruptFileIsReplacedByTheHandler() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // Relies on the delegate keeping its file where preferencesDataStoreFile puts it. The
        // directory may not exist yet, hence mkdirs, and the write must precede any read of
        // context.replaced.
        context.preferencesDataStoreFile("corrupt_prefs").apply { parentFile!!.mkdirs() }.writeText("not preferences")
        assertEquals("replaced", context.replaced.data.first()[stringPreferencesKey("name")])
    }
}
