package app.identification.flow

import androidx.camera.core.CameraSelector
import model.CameraSelector as CameraFacing
import config.AppConfig

/**
 * This is a stateless singleton. The when has no else, so a new CameraFacing value fails
 * compilation until it is mapped.
 */
internal object DefaultCameraSelectorProvider : () -> CameraSelector {
    /**
     * Returns the default selector based on the value of `AppConfig.cameraSelector`.
     *
     * - If `FRONT` → `CameraSelector.DEFAULT_FRONT_CAMERA`;
     * - If `BACK` → `CameraSelector.DEFAULT_BACK_CAMERA`.
     */
    override fun invoke(): CameraSelector {
        return when (AppConfig.cameraSelector) {
            CameraFacing.FRONT -> (CameraSelector.DEFAULT_FRONT_CAMERA)
            CameraFacing.BACK -> (CameraSelector.DEFAULT_BACK_CAMERA)
        }

    }

}
