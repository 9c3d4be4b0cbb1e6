package model

/**
 * The orientation the SDK's screens are locked to.
 */
enum class ScreenOrientation {
    PORTRAIT,
    LANDSCAPE
}
