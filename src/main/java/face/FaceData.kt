package face

/**
 * A detected face: its eye-open probabilities (null when unknown) and its head angles in degrees.
 */
interface FaceData {
    fun leftEyeOpenProbability(): Float?
    fun rightEyeOpenProbability(): Float?
    fun yaw(): Float
    fun pitch(): Float
    fun roll(): Float
}
