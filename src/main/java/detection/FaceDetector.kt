package detection

/**
 * A face detector, as FaceGraphicView holds one.
 */
interface FaceDetector
