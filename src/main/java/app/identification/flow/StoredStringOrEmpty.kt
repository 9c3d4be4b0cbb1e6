/*
 * Reads the string from AppConfig storage and returns an empty string when none is stored.
 */
package app.identification.flow

import config.AppConfig

object StoredStringOrEmpty : () -> String {
    override fun invoke(): String = AppConfig.storage.read().orEmpty()
}
