package detector

/**
 * A frame the face detector could not analyze.
 */
class DetectorException : Exception()
