package imagecapture

/**
 * A view's size in pixels, as the analyzers map detections onto it.
 */
data class ViewSize(val width: Int?, val height: Int?)
