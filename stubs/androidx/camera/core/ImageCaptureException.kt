// Stand-in for CameraX's androidx.camera.core.ImageCaptureException (the camera is a device): why
// ImageCapture could not take a picture.
package androidx.camera.core

/**
 * CameraX's exception also carries an error code; this one has only a message.
 */
class ImageCaptureException(message: String) : Exception(message)
