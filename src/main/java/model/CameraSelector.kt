package model

/**
 * The camera that captures the face.
 */
enum class CameraSelector {
    FRONT,
    BACK
}
