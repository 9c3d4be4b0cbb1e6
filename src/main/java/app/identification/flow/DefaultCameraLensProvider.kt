/*
 * Turns the facing stored in AppConfig into CameraX's default front or back camera selector,
 * reading the setting afresh on each call.
 */
package app.identification.flow

import androidx.camera.core.CameraSelector
import model.CameraSelector as CameraFacing
import config.AppConfig

internal object DefaultCameraLensProvider : () -> CameraSelector {
    /**
     * Returns the default camera (front or back) based on `AppConfig.cameraSelector`.
     */
    override fun invoke(): CameraSelector {
        // The when has no else branch, so it must cover every facing value, and a new value would
        // need its own branch here.
        return when (AppConfig.cameraSelector) {
            CameraFacing.FRONT -> (CameraSelector.DEFAULT_FRONT_CAMERA)
            CameraFacing.BACK -> (CameraSelector.DEFAULT_BACK_CAMERA)
        }

    }

}
