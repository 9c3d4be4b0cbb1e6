package app.vision

/**
 * The screen the document analyzers report a reading to (they reach it as DocumentDetectionScreen).
 */
interface DocumentAnalyzerHost
