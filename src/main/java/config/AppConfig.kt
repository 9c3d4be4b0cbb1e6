package config

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.Size
import app.mrz.MrzParserOptions
import app.myid.flow.MyIdConfig
import app.myid.flow.MyIdError
import app.myid.flow.MyIdResult
import document.DocumentType
import model.ImageFormat
import model.ScreenOrientation

/**
 * The state that the SDK's screens share: the host's [MyIdConfig] and what the screens leave for
 * each other and for ResultDispatcher.
 */
object AppConfig {
    // The config's values. ResultDispatcher puts them back to these defaults after every result.
    var clientId = ""
    var clientHash = ""
    var clientHashId = ""
    var passportData = ""
    var dateOfBirth = ""
    // The minimum age of the user, never below 16.
    var imageSize = 16
    var sdkHash = ""
    var externalId = ""
    var matchThreshold = 0.55f
    var buildMode = AppDefaults.buildMode
    var entryType = AppDefaults.entryType
    var residency = AppDefaults.residency
    var locale = AppDefaults.locale
    var cameraShape = AppDefaults.cameraShape
    var cameraSelector = AppDefaults.cameraSelector
    var resolution = AppDefaults.resolution
    var imageFormat = AppDefaults.imageFormat
    var screenOrientation = AppDefaults.screenOrientation
    var organizationDetails = AppDefaults.organizationDetails
    var showHints = true
    var errorMessage = ""
    var portraitType = AppDefaults.portraitType
    var isRunning = false

    // Left by the screens.
    var result: MyIdResult? = null
    var error: MyIdError? = null
    lateinit var documentType: DocumentType
    lateinit var facePortrait: Bitmap
    var photoFileName = ""
    // The user ticked "non-resident" (read in USER_DEFINED mode).
    var residencyChecked = false
    var scanOptions = MrzParserOptions()
    var ssoToken: String? = null
    // A string kept for StoredStringOrEmpty to read back; empty until one is stored.
    val storage = StoredString()

    class StoredString(var value: String? = null) {
        fun read() = value
    }

    // Another server for every request, e.g. "http://127.0.0.1:8080" (empty: the hosts the code
    // names). Not part of MyIdConfig, so the reset keeps it.
    var baseUrl = ""

    fun applyConfig(config: MyIdConfig) {
        clientId = config.clientId
        clientHash = config.clientHash
        clientHashId = config.clientHashId
        passportData = config.passportData
        dateOfBirth = config.dateOfBirth
        imageSize = config.imageSize
        sdkHash = config.sdkHash
        externalId = config.externalId
        matchThreshold = config.matchThreshold
        buildMode = config.buildMode
        entryType = config.entryType
        residency = config.residency
        locale = config.locale
        cameraShape = config.cameraShape
        cameraSelector = config.cameraSelector
        resolution = config.resolution
        imageFormat = config.imageFormat
        screenOrientation = config.screenOrientation
        organizationDetails = config.organizationDetails
        showHints = config.showHints
    }

    fun screenOrientation(): Int = when (screenOrientation) {
        ScreenOrientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ScreenOrientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    fun compressFormat(): Bitmap.CompressFormat = when (imageFormat) {
        ImageFormat.JPEG -> Bitmap.CompressFormat.JPEG
        ImageFormat.PNG -> Bitmap.CompressFormat.PNG
    }

    /**
     * The capture size of [resolution], turned to landscape when the screen is.
     */
    fun captureResolution(context: Context): Size =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            Size(resolution.height, resolution.width)
        else Size(resolution.width, resolution.height)
}
