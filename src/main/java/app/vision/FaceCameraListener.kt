package app.vision

/**
 * What the face overlay (FaceGraphicView and its detection) tells the screen.
 */
interface FaceCameraListener {
    /** The hint text and a code: above zero the face is confirmed, 1 on the first confirmation. */
    fun showMessage(message: String, code: Int)

    fun hideCheckImage()

    /** The face has been held long enough: take the photo. */
    fun captureFace()
}
