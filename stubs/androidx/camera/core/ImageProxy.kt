// Stand-in for CameraX's androidx.camera.core.ImageProxy (the camera is a device): a camera frame
// with its size, its android.media.Image and the rotation that makes it upright; close() hands the
// frame back to the camera. The camera stand-in makes them from the run's image files (CameraFrames).
package androidx.camera.core

import android.media.Image

/**
 * CameraX's ImageProxy also gives format, planes and crop rectangle; here reach them through
 * image.
 */
interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int
    val image: Image?
    val imageInfo: ImageInfo

    override fun close()
}

interface ImageInfo {
    val rotationDegrees: Int
}
