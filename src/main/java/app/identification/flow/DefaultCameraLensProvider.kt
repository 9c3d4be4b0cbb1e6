package app.identification.flow

import androidx.camera.core.CameraSelector
import camera.CameraFacing
import config.AppConfig

internal object DefaultCameraLensProvider : () -> CameraSelector {
    /**
     * Returns the default camera (front or back) based on `AppConfig.cameraFacing`.
     */
    override fun invoke(): CameraSelector {
        // This is the same mapping as DefaultCameraSelectorProvider. The when must stay exhaustive
        // over CameraFacing.
        return when (AppConfig.cameraFacing) {
            CameraFacing.FRONT -> (CameraSelector.DEFAULT_FRONT_CAMERA)
            CameraFacing.BACK -> (CameraSelector.DEFAULT_BACK_CAMERA)
        }

    }

}
