package model

/**
 * The capture size in portrait, width by height.
 */
enum class Resolution(val width: Int, val height: Int) {
    LOW(480, 640),
    HIGH(960, 1280)
}
