package model

/**
 * The format the captured photo is compressed to.
 */
enum class ImageFormat {
    JPEG,
    PNG
}
