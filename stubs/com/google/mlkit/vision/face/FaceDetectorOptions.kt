// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetectorOptions (ML Kit is not served
// here): the settings the face detector stand-in reads. Classification gives the eye-open
// probabilities and the minimum face size drops smaller faces; the performance, landmark and
// contour modes change nothing, since the stand-in reports neither landmarks nor contours.
package com.google.mlkit.vision.face

class FaceDetectorOptions private constructor(
    internal val classificationMode: Int,
    internal val minFaceSize: Float,
) {
    class Builder {
        private var classificationMode = CLASSIFICATION_MODE_NONE
        private var minFaceSize = 0.1f

        @Suppress("UNUSED_PARAMETER")
        fun setPerformanceMode(performanceMode: Int) = this

        @Suppress("UNUSED_PARAMETER")
        fun setLandmarkMode(landmarkMode: Int) = this

        fun setClassificationMode(classificationMode: Int) = apply { this.classificationMode = classificationMode }

        @Suppress("UNUSED_PARAMETER")
        fun setContourMode(contourMode: Int) = this

        fun setMinFaceSize(minFaceSize: Float) = apply { this.minFaceSize = minFaceSize }

        fun build() = FaceDetectorOptions(classificationMode, minFaceSize)
    }

    companion object {
        const val PERFORMANCE_MODE_FAST = 1
        const val LANDMARK_MODE_ALL = 2
        /**
         * Public in ML Kit; here callers reach it only as the builder's default.
         */
        internal const val CLASSIFICATION_MODE_NONE = 1
        const val CLASSIFICATION_MODE_ALL = 2
        const val CONTOUR_MODE_ALL = 2
    }
}
