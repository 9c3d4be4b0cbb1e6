package model

/**
 * The portraits a [app.myid.flow.MyIdResult] can hand back.
 */
enum class PortraitType {
    FACE_PORTRAIT
}
