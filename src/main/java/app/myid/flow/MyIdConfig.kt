/*
 * Holds one fixed set of settings for a MyID flow, built through the nested Builder that
 * `create(clientId)` returns. The Builder starts from literal defaults and `AppDefaults` values.
 * Some setters clamp or rewrite their input before storing it. `build()` then copies every value
 * through the Builder's getters into the private constructor. `MyIdLauncher.start` takes the
 * result and passes it to `AppConfig.applyConfig` before launching a screen.
 */
package app.myid.flow

import java.util.Locale
import model.CameraSelector
import model.CameraShape
import model.EntryType
import model.Environment
import model.ImageFormat
import model.OrganizationDetails
import model.Residency
import model.Resolution
import model.ScreenOrientation
import config.AppDefaults

/**
 * [MyIdConfig] contains of configurations to customize MyID SDK.
 */
open class MyIdConfig(
    val clientId: String,
    val clientHash: String,
    val clientHashId: String,
    val passportData: String,
    val dateOfBirth: String,
    val imageSize: Int,
    val sdkHash: String,
    val externalId: String,
    val matchThreshold: Float,
    val buildMode: Environment,
    val entryType: EntryType,
    val residency: Residency,
    val locale: Locale,
    val cameraShape: CameraShape,
    val cameraSelector: CameraSelector,
    val resolution: Resolution,
    val imageFormat: ImageFormat,
    val screenOrientation: ScreenOrientation,
    val organizationDetails: OrganizationDetails,
    val showHints: Boolean,
) {

    /**
     * Arguments are positional and follow the primary constructor's parameter order, and many
     * neighbouring ones are Strings. Swapping two of them would still compile but put values in
     * the wrong fields, so any new field must be added in the same place in both lists.
     */
    private constructor(builder: Builder) : this(
        builder.getClientId(),
        builder.getClientHash(),
        builder.getClientHashId(),
        builder.getPassportData(),
        builder.getDateOfBirth(),
        builder.getImageSize(),
        builder.getSdkHash(),
        builder.getExternalId(),
        builder.getMatchThreshold(),
        builder.getBuildMode(),
        builder.getEntryType(),
        builder.getResidency(),
        builder.getLocale(),
        builder.getCameraShape(),
        builder.getCameraSelector(),
        builder.getResolution(),
        builder.getImageFormat(),
        builder.getScreenOrientation(),
        builder.getOrganizationDetails(),
        builder.getShowHints()
    )

    /**
     * Mutable staging area for a config. Each setter wraps its assignment in `apply`, so it
     * returns this same builder and calls can be chained.
     */
    @Suppress("MagicNumber", "SwallowedException")
    open class Builder(private val clientId: String) {
        // Empty strings stand for values not provided. `MyIdLauncher` validates `sdkHash`,
        // `dateOfBirth` and `passportData` to choose a screen.
        private var clientHash: String = ""
        private var clientHashId: String = ""
        private var passportData: String = ""
        private var dateOfBirth: String = ""
        // The default of 16 is also the floor enforced by `setImageSize` and the value
        // `ResultDispatcher` restores after a flow.
        private var imageSize: Int = 16
        private var sdkHash: String = ""
        private var externalId: String = ""
        // The default of 0.55f is also the fallback in `setMatchThreshold` and the value
        // `ResultDispatcher` restores.
        private var matchThreshold = 0.55f
        // `ResultDispatcher` resets `AppConfig` to these same `AppDefaults` values, so a fresh
        // Builder and a reset `AppConfig` agree on these fields.
        private var buildMode = AppDefaults.buildMode
        private var entryType: EntryType = AppDefaults.entryType
        private var residency: Residency = AppDefaults.residency
        private var locale: Locale = AppDefaults.locale
        private var cameraShape: CameraShape = AppDefaults.cameraShape
        private var cameraSelector: CameraSelector = AppDefaults.cameraSelector
        private var resolution: Resolution = AppDefaults.resolution
        private var imageFormat: ImageFormat = AppDefaults.imageFormat
        private var screenOrientation: ScreenOrientation = AppDefaults.screenOrientation
        private var organizationDetails: OrganizationDetails = AppDefaults.organizationDetails
        private var showHints = true

        fun getClientId() = clientId

        fun getClientHash() = clientHash

        fun getClientHashId() = clientHashId

        fun getPassportData() = passportData

        fun getDateOfBirth() = dateOfBirth

        fun getImageSize() = imageSize

        fun getSdkHash() = sdkHash

        fun getExternalId() = externalId

        fun getMatchThreshold() = matchThreshold

        fun getBuildMode() = buildMode

        fun getEntryType() = entryType

        fun getResidency() = residency

        fun getLocale() = locale

        fun getCameraShape() = cameraShape

        fun getCameraSelector() = cameraSelector

        fun getResolution() = resolution

        fun getImageFormat() = imageFormat

        fun getScreenOrientation() = screenOrientation

        fun getOrganizationDetails() = organizationDetails

        fun getShowHints() = showHints

        // Both hashes are set in one call, so neither can be changed without also passing the
        // other.
        fun setClientHashes(
            clientHash: String,
            clientHashId: String,
        ) = apply {
            this.clientHash = clientHash
            this.clientHashId = clientHashId
        }

        fun setPassportData(passportData: String) = apply {
            this.passportData = passportData
        }

        fun setDateOfBirth(dateOfBirth: String) = apply {
            this.dateOfBirth = dateOfBirth
        }

        // Values below 16 are raised to 16 and there is no upper bound: 10 is stored as 16, while
        // 32 stays 32.
        fun setImageSize(imageSize: Int) = apply {
            this.imageSize = if (imageSize < 16) 16 else imageSize
        }

        fun setSdkHash(sdkHash: String) = apply {
            this.sdkHash = sdkHash
        }

        fun setExternalId(externalId: String) = apply {
            this.externalId = externalId
        }

        // The range is inclusive at both ends. An in-range value goes through `round(2)` and back
        // to Float. Anything outside, such as 0.3f or 1.0f, replaces the current value with 0.55f
        // rather than keeping it. NaN fails the range test, so it also yields 0.55f.
        fun setMatchThreshold(value: Float) = apply {
            matchThreshold = if (value in 0.50f..0.99f)
                value.round(2).toFloat()
            else 0.55f
        }

        fun setBuildMode(buildMode: Environment) =
            apply {
                this.buildMode = buildMode
            }

        fun setEntryType(entryType: EntryType) =
            apply {
                this.entryType = entryType
            }

        fun setResidency(residency: Residency) =
            apply {
                this.residency = residency
            }

        fun setLocale(locale: Locale) =
            apply {
                this.locale = locale
            }

        fun setCameraShape(cameraShape: CameraShape) =
            apply {
                this.cameraShape = cameraShape
            }

        fun setCameraSelector(cameraSelector: CameraSelector) =
            apply {
                this.cameraSelector = cameraSelector
            }

        fun setResolution(resolution: Resolution) =
            apply {
                this.resolution = resolution
            }

        fun setImageFormat(imageFormat: ImageFormat) =
            apply {
                this.imageFormat = imageFormat
            }

        // A null or empty name is replaced by the default organization's name, while the code is
        // kept as given. A new `OrganizationDetails` is stored, not the caller's instance.
        fun setOrganizationDetails(organizationDetails: OrganizationDetails) =
            apply {
                val name = if (organizationDetails.name.isNullOrEmpty())
                    AppDefaults.organizationDetails.name else organizationDetails.name
                this.organizationDetails = OrganizationDetails(name, organizationDetails.code)
            }

        // Each call creates a new config from the builder's current values without clearing them.
        fun build() = MyIdConfig(this)
    }

    companion object {
        /**
         * Entry point for building a config. `clientId` is the only value fixed at construction
         * and has no setter.
         */
        fun create(clientId: String): Builder = Builder(clientId)
    }
}
