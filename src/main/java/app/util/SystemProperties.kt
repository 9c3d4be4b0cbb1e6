/*
 * Reads an Android system property by calling android.os.SystemProperties.get through reflection,
 * switching to the getprop command for good once reflection has failed; either path returns "-1"
 * when nothing better is found.
 */
package app.util

import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Method

object SystemProperties {
    /**
     * Does the same as:
     * adb shell "getprop %name%"
     */
    fun getSystemProperty(propName: String): String
    {
        val UNKNOWN = "-1"
        if (! reflectionFailed) {
            try {
                // The Method is looked up once and cached; any throw clears it and sets
                // reflectionFailed, so every later call goes straight to the process.
                if (getPropMethod == null)
                    getPropMethod = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java, String::class.java)
                return getPropMethod?.invoke(null, propName, UNKNOWN) as String? ?: UNKNOWN
            } catch (t: Throwable) {
                getPropMethod = null
                reflectionFailed = true
            }
        }
        var process: Process? = null
        var line: String
        var br: BufferedReader? = null
        try {
            // Only the first line of the command's output is returned, and the process is
            // destroyed in finally whether or not reading succeeded.
            process = Runtime.getRuntime().exec(arrayOf("getprop", propName, UNKNOWN))
            br = BufferedReader(InputStreamReader(process.inputStream))
            line = br.readLine()
            return line
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            process?.destroy()
        }
        return UNKNOWN
    }

    private var reflectionFailed: Boolean = false
    private var getPropMethod: Method? = null
}
