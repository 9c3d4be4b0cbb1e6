/*
 * Options for MRZ parsing, with lenient turned off by default.
 */
package app.mrz

data class MrzParserOptions(
    val lenient: Boolean = false
)
