// Stand-in for the camera's sensor (CameraX has no such class; the real camera is a device): the
// image files that the lens sees in this run, JPEG as a camera makes them (BitmapFactory reads
// PNG too). The camera stand-in shows them one after another, each read once, hands analysis the
// file's bytes as the frame's JPEG plane, and keeps the last one in view.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.media.Image
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer

object CameraFrames {
    /** Paths of the image files the lens sees, in order (any format BitmapFactory reads). */
    @JvmStatic
    var files: List<String> = emptyList()
}

/** What the lens sees of one file: its bytes (JPEG, as a camera gives them) and its pixels. */
internal class Frame(path: String) {
    val bytes: ByteArray = File(path).readBytes()
    val bitmap: Bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        ?: throw IllegalArgumentException("The camera cannot read the frame file $path")

    fun encode(quality: Int): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()

    fun toImageProxy(jpeg: ByteArray, onClose: (ImageProxy) -> Unit = {}): ImageProxy =
        JpegImageProxy(JpegImage(jpeg, bitmap.width, bitmap.height), onClose)
}

/** A JPEG camera image: one plane whose buffer holds the encoded bytes. */
private class JpegImage(jpeg: ByteArray, private val width: Int, private val height: Int) : Image() {
    private val timestamp = System.nanoTime()
    private val planes = arrayOf<Plane>(JpegPlane(ByteBuffer.wrap(jpeg).asReadOnlyBuffer()))

    override fun getFormat() = ImageFormat.JPEG
    override fun getWidth() = width
    override fun getHeight() = height
    override fun getTimestamp() = timestamp
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes() = planes
    /**
     * Unlike android.media.Image, closing frees nothing and the planes stay readable; a real Image
     * throws IllegalStateException once closed.
     */
    override fun close() {}

    private class JpegPlane(private val buffer: ByteBuffer) : Plane() {
        override fun getRowStride() = 0
        override fun getPixelStride() = 0
        override fun getBuffer() = buffer
    }
}

private class JpegImageProxy(override val image: Image, private val onClose: (ImageProxy) -> Unit) : ImageProxy {
    override val width get() = image.width
    override val height get() = image.height
    override val imageInfo = object : ImageInfo {
        // Always 0, where CameraX reports the turn that makes the sensor image upright.
        override val rotationDegrees = 0
    }

    override fun close() {
        image.close()
        onClose(this)
    }
}
