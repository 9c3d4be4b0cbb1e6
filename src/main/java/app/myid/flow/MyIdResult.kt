package app.myid.flow

import android.graphics.Bitmap
import model.PortraitType
import config.AppConfig

/**
 * [MyIdResult] is used as a result of the flow.
 * Only in case of successful authentication user get a [MyIdResult].
 *
 * To receive a result, see [MyIdLauncher.listenForResult]
 *
 * @param code Code returned after successful authentication.
 * @param comparison Comparison score.
 */
data class MyIdResult(
    val code: String,
    val comparison: Double,
) {
    /**
     * The bitmap is read from the shared AppConfig at call time. It is not stored in this result,
     * so it reflects whatever AppConfig holds then.
     */
    fun getPortrait(portraitType: PortraitType): Bitmap {
        return when (portraitType) {
            PortraitType.FACE_PORTRAIT -> AppConfig.facePortrait
        }
    }
}
