package config

import java.util.Locale
import model.CameraSelector
import model.CameraShape
import model.EntryType
import model.Environment
import model.ImageFormat
import model.OrganizationDetails
import model.PortraitType
import model.Residency
import model.Resolution
import model.ScreenOrientation

/**
 * The defaults that MyIdConfig.Builder starts from and ResultDispatcher restores.
 */
object AppDefaults {
    val buildMode = Environment.PRODUCTION
    val entryType = EntryType.AUTH
    val residency = Residency.RESIDENT
    val locale: Locale = Locale("uz")
    val cameraShape = CameraShape.ELLIPSE
    val cameraSelector = CameraSelector.FRONT
    val resolution = Resolution.LOW
    val imageFormat = ImageFormat.JPEG
    val screenOrientation = ScreenOrientation.PORTRAIT
    val organizationDetails = OrganizationDetails("Identity check", null)
    val portraitType = PortraitType.FACE_PORTRAIT
}
