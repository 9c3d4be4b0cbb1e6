package app.datastore

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

private val Context.store by createDataStore("test_prefs")

@RunWith(RobolectricTestRunner::class)
class DataStoreDelegateTest {
    @Test
    fun oneStorePerDelegateAndValuesRoundTrip() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        assertSame(context.store, context.store)
        val key = stringPreferencesKey("name")
        context.store.edit { it[key] = "value" }
        assertEquals("value", context.store.data.first()[key])
    }
}
