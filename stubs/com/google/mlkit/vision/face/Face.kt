// Stand-in for ML Kit's com.google.mlkit.vision.face.Face (ML Kit is not served here): a face the
// face detector stand-in found, with its box in the upright image, the eye-open probabilities
// (null without classification) and the head's Euler angles in degrees.
package com.google.mlkit.vision.face

import android.graphics.Rect
import face.FaceData

/**
 * Lacks ML Kit's smiling probability, tracking id, landmarks and contours.
 */
class Face internal constructor(
    val boundingBox: Rect,
    val leftEyeOpenProbability: Float?,
    val rightEyeOpenProbability: Float?,
    val headEulerAngleX: Float,
    val headEulerAngleY: Float,
    val headEulerAngleZ: Float,
) : FaceData {
    override fun leftEyeOpenProbability() = leftEyeOpenProbability

    override fun rightEyeOpenProbability() = rightEyeOpenProbability

    override fun yaw() = headEulerAngleY

    override fun pitch() = headEulerAngleX

    override fun roll() = headEulerAngleZ
}
