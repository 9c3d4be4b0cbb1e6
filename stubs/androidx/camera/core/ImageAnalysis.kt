// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (the camera is a device): hands each
// frame the lens sees (the run's image files, CameraFrames) to the analyzer on its executor as an
// ImageProxy whose image holds the file's JPEG bytes in its first plane. The lens moves on only
// after the analyzer has closed the frame it holds, so the analyzer gets every file in order,
// then the last one again and again.
package androidx.camera.core

import java.util.concurrent.Executor

class ImageAnalysis private constructor() : UseCase() {
    private var executor: Executor? = null
    private var analyzer: Analyzer? = null

    @Volatile
    private var open: ImageProxy? = null

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    override val ready get() = open == null

    override fun onFrame(frame: Frame) {
        val executor = executor ?: return
        val analyzer = analyzer ?: return
        // CameraX gives analysis YUV_420_888 by default and, keeping only the latest, drops frames
        // while one is held; here it is JPEG and nothing drops.
        val image = frame.toImageProxy(frame.bytes) { closed -> if (open === closed) open = null }
        open = image
        executor.execute { analyzer.analyze(image) }
    }

    class Builder {
        /** The lens has one size and shape, its file's: the requested ratio changes nothing. */
        @Suppress("UNUSED_PARAMETER")
        fun setTargetAspectRatio(aspectRatio: Int) = this

        fun build() = ImageAnalysis()
    }
}
