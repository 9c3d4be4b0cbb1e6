package text

object TextPatterns {
    val whitespace = Regex("\\s+")
    val lineBreaks = Regex("\\r\\n|\\r|\\n")
}
