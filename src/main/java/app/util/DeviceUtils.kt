/*
 * Reports device facts: the manufacturer, a random per-install ID kept in private shared
 * preferences, and whether a BlueStacks shared-folder path exists on disk.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import java.io.File
import java.util.UUID

object DeviceUtils {
    fun getManufacturer(): String {
        return Build.MANUFACTURER ?: "Unknown"
    }

    @SuppressLint("ApplySharedPref")
    fun getUniqueId(context: Context): String? {
        // Each call rereads the stored ID; only when none is stored is a new UUID generated and
        // saved, so later calls return that same value while the app's data remains.
        try {
            val sharedPreferencesName = "MYID_SHARED_PREFS"
            val uniqueIdKey = "MYID_UNIQUE_ID"

            val sharedPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
            uniqueId = sharedPreferences.getString(uniqueIdKey, null)

            if (null == uniqueId) {
                uniqueId = UUID.randomUUID().toString()
                val editor = sharedPreferences.edit()
                editor.putString(uniqueIdKey, uniqueId)
                editor.apply()
            }
        } catch (throwable: Throwable) {
            // On any failure a fresh UUID is returned without being saved, so it will not match
            // the value returned by later calls.
            uniqueId = UUID.randomUUID().toString()
        }

        return uniqueId
    }

    private var uniqueId: String? = null

    val isBlueStacksEnvironment: Boolean
        get() {
            // Any error while checking the path is printed and the result is treated as false.
            try {
                // Проверяем наличие файловой системы BlueStacks
                if (File("/mnt/windows/BstSharedFolder").exists()) {
                    return true
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

            return false
        }
}
