package text

import java.text.SimpleDateFormat
import java.util.Locale

// Check digit: character values weighted 7, 3, 1 in turn, summed, modulo 10.
fun String.checksumMod10(): Int {
    // Example: "12" gives 1*7 + 2*3 = 13, so the check digit is 3.
    return this.foldIndexed(0) { idx, acc, c ->
        acc + (digitValue(c) * arrayOf(7, 3, 1)[idx % 3])
    } % 10
}

// Splits into [size] parts of equal length; characters left over after the last part are dropped.
fun String.chunk(size: Int): List<String> {
    // This uses integer division, so length 10 with size 3 gives three parts of 3 characters. A
    // size of 0 throws.
    val partLength = this.length / size
    val parts = mutableListOf<String>()
    for (index in 0 until size) {
        val start = index * partLength
        parts.add(this.substring(start until start + partLength))
    }
    return parts
}

fun String.reformatDate(format: SimpleDateFormat) = try {
    val sfOut = SimpleDateFormat("dd.MM.yyyy", Locale.US)
    // If parsing fails or returns null, the input string comes back unchanged.
    format.parse(this)?.let { sfOut.format(it) } ?: this
} catch (e: Throwable) {
    this
}

/**
 * Only the first two "<<"-separated fields are kept, and any missing field becomes "".
 */
fun String.splitPair(r: IntRange = this.indices) = this.substring(r).split("<<").let {
    it.getOrElse(0) { "" }.normalizeSpaces() to it.getOrElse(1) { "" }.normalizeSpaces()
}

/**
 * Blank or non-numeric text gives 0, but a range outside the string still throws.
 */
fun String.parseIntOrZero(r: IntRange) = this.substring(r).normalizeSpaces().toIntOrNull() ?: 0

fun String.normalizeSpaces() = TextPatterns.whitespace.replace(this, " ").trim()

fun String.splitLines() = TextPatterns.lineBreaks.replace(this, "\n").trim().split("\n")

// '0'..'9' map to 0..9, 'A'..'Z' to 10..35, anything else to 0.
fun digitValue(c: Char): Int = when (c) {
    in 'A'..'Z' -> c - 'A' + 10
    in '0'..'9' -> c - '0'
    else -> 0
}
