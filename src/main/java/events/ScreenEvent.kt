package events

import android.Manifest

/**
 * The permissions the camera screens ask for.
 */
object ScreenEvent {
    const val CAMERA = Manifest.permission.CAMERA
    const val CAMERA_PERMISSION = Manifest.permission.CAMERA
}
