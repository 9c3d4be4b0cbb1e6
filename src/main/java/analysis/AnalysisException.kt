package analysis

/**
 * A frame the document analyzer could not process; the screen prints it and goes on.
 */
class AnalysisException : Exception()
