package model

/**
 * The frame the face is guided into: an ELLIPSE gives a 3:4 preview, a CIRCLE a square one.
 */
enum class CameraShape {
    CIRCLE,
    ELLIPSE
}
