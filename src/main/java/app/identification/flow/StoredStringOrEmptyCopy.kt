package app.identification.flow

import config.AppConfig

object StoredStringOrEmptyCopy : () -> String {
    /**
     * This is the same read as StoredStringOrEmpty: null from storage becomes an empty string.
     */
    override fun invoke(): String = AppConfig.storage.read().orEmpty()
}
