package request

import app.mrz.MrzParserOptions
import java.text.SimpleDateFormat
import java.util.Locale
import text.checksumMod10
import text.chunk
import text.digitValue
import text.normalizeSpaces
import text.reformatDate

/**
 * Reads an ICAO 9303 machine-readable zone: a passport's two 44-character lines (TD3) or an ID
 * card's three 30-character lines (TD1). A zone whose check digits hold (or any zone when
 * [MrzParserOptions.lenient]) calls back once with the PINFL, the 14-digit personal number of its
 * optional data, and the birth date as dd.MM.yyyy; text without one calls nothing.
 */
class RequestHelper {

    /**
     * Recognized text grows word by word without separators, so the zone is read at its end.
     */
    fun send(text: String, options: MrzParserOptions, callback: (String, String) -> Unit) {
        read(text, options)?.let { (pinfl, dob) -> callback(pinfl, dob) }
    }

    /**
     * The codes of one frame joined with ", ": the first that holds a zone is read.
     */
    fun sendBatch(text: String, options: MrzParserOptions, callback: (String, String) -> Unit) {
        text.split(", ").firstNotNullOfOrNull { read(it, options) }?.let { (pinfl, dob) -> callback(pinfl, dob) }
    }

    private fun read(text: String, options: MrzParserOptions): Pair<String, String>? {
        val zone = text.normalizeSpaces().replace(" ", "")
        return readPassport(zone.takeLast(88), options) ?: readIdCard(zone.takeLast(90), options)
    }

    // TD3: document number, birth date, expiry and personal number each with a check digit on the
    // second line, then the composite check digit.
    private fun readPassport(zone: String, options: MrzParserOptions): Pair<String, String>? {
        if (zone.length < 88 || zone[0] != 'P') return null
        val (_, second) = zone.chunk(2)
        val valid = second.checks(0..8, 9) && second.checks(13..18, 19) && second.checks(21..26, 27) &&
            second.checks(28..41, 42) &&
            (second.substring(0..9) + second.substring(13..19) + second.substring(21..42)).checkedBy(second[43])
        return result(second.substring(28..41), second.substring(13..18), valid || options.lenient)
    }

    // TD1: document number and personal number (optional data) on the first line, birth date and
    // expiry on the second, the composite check digit closing it.
    private fun readIdCard(zone: String, options: MrzParserOptions): Pair<String, String>? {
        if (zone.length < 90) return null
        val (first, second) = zone.chunk(3)
        val valid = first.checks(5..13, 14) && second.checks(0..5, 6) && second.checks(8..13, 14) &&
            (first.substring(5..29) + second.substring(0..6) + second.substring(8..14) + second.substring(18..28))
                .checkedBy(second[29])
        return result(first.substring(15..28), second.substring(0..5), valid || options.lenient)
    }

    private fun result(pinfl: String, birthDate: String, valid: Boolean): Pair<String, String>? {
        if (!valid || !digits.matches(pinfl) || !digits.matches(birthDate)) return null
        return pinfl to birthDate.reformatDate(SimpleDateFormat("yyMMdd", Locale.US))
    }

    private fun String.checks(field: IntRange, digit: Int) = substring(field).checkedBy(this[digit])

    private fun String.checkedBy(digit: Char) = checksumMod10() == digitValue(digit)

    private companion object {
        val digits = Regex("[0-9]+")
    }
}
