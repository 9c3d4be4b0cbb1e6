/*
 * Checks the string helpers used to read machine-readable zones. These are the mod-10 checksum,
 * splitting a field at "<<" into two trimmed parts, and range-to-int parsing with 0 on failure. It
 * also checks fixed-size chunking, date reformatting that falls back to the input, and line
 * splitting with space normalization.
 */
package text

import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class StringExtensionsTest {
    @Test
    fun mrzHelpers() {
        // ICAO 9303 example: document number L898902C3 has check digit 6
        assertEquals(6, "L898902C3".checksumMod10())
        // With weights 7 and 3: 1×7 + 2×3 = 13, and 13 mod 10 = 3.
        assertEquals(3, "12".checksumMod10())
        // The range skips the leading "P<", and the double space between the given names collapses
        // to one.
        assertEquals("ERIKSSON" to "ANNA MARIA", "P<ERIKSSON<<ANNA  MARIA".splitPair(2..22))
        // An empty string gives two empty parts.
        assertEquals("" to "", "<<".substring(2).splitPair())
        assertEquals(740812, "740812F".parseIntOrZero(0..5))
        assertEquals(0, " < ".parseIntOrZero(0..2))
        // Ten characters in chunks of three: the trailing "j" is dropped.
        assertEquals(listOf("abc", "def", "ghi"), "abcdefghij".chunk(3))
    }

    @Test
    fun reformatDate() {
        assertEquals("12.08.1974", "740812".reformatDate(SimpleDateFormat("yyMMdd", Locale.US)))
        // Text that does not parse is returned unchanged.
        assertEquals("xx", "xx".reformatDate(SimpleDateFormat("yyMMdd", Locale.US)))
        assertEquals(listOf("a b", "c"), "a \t b\r\nc".splitLines().map { it.normalizeSpaces() })
    }
}
