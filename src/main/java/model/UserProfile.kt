package model

/**
 * What the task request tells the server of the user and the device.
 */
data class UserProfile(
    val passport: String?,
    val pinfl: String?,
    val birthDate: String?,
    val sdkHash: String?,
    val device: Request,
    val threshold: Float,
    val oauth2Id: String?,
    val externalId: String?,
    val isResident: Boolean,
) {
    /** The document the request names: the passport, else the PINFL. */
    val passData: String? get() = passport ?: pinfl

    data class Request(
        val uuid: String,
        val info: DeviceInfo,
        val platform: String,
        val settings: Flags,
    ) {
        data class DeviceInfo(
            val model: String,
            val isEmulator: Boolean,
            val manufacturer: String,
            val sdkVersion: String,
        )

        data class Flags(
            val isRoot: Boolean,
            val hasGms: Boolean,
            val isEmulator: Boolean,
            val isBluestacks: Boolean,
            val roKernel: String,
            val roSecure: String,
            val simOperatorName: String,
            val networkOperatorName: String,
            val sensorEventChangedCount: Int,
            val rcToken: String,
        )
    }
}
