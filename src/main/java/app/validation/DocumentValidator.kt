package app.validation

import java.util.regex.Pattern

/**
 * Validates ID documents: passports and ID cards (PINFL).
 */
object DocumentValidator {
    val instance get() = this

    /**
     * Extracts the birth date from the first 7 characters of a PINFL string.
     * The 1st digit (century code: 1-2=18xx, 3-4=19xx, 5-6=20xx),
     * digits 2-3 are the day, digits 4-5 are the month, digits 6-7 are the last two year digits.
     *
     * @param pinfl PINFL string.
     * @return Date in dd.MM.yyyy format, or empty string on failure.
     */
    fun pinflToBirthDate(pinfl: String): String {
        // An empty string or one shorter than 7 characters throws inside and yields "".
        return runCatching {
            // A first digit outside 1–6 leaves a two-digit year, e.g. "15.03.85".
            val centuryPrefix = when (pinfl.first()) {
                '1', '2' -> "18"
                '3', '4' -> "19"
                '5', '6' -> "20"
                else     -> ""
            }
            // Example: "31503851234566" gives "15.03.1985". Day and month are not range-checked.
            val day   = pinfl.substring(1, 3)
            val month = pinfl.substring(3, 5)
            val year  = centuryPrefix + pinfl.substring(5, 7)
            "$day.$month.$year"
        }.getOrElse { "" }
    }

    /**
     * Validates a passport number (2 letters followed by 7 digits)
     * or an ID card PINFL (14 digits with a valid checksum).
     */
    fun isValidDocument(documentData: String): Boolean = runCatching {
        // The passport check runs first; a 14-digit PINFL can never match the 9-character passport
        // pattern.
        isValidPassport(documentData) || isValidIdCard(documentData)
    }.getOrDefault(false)

    /** Passport format: [a-zA-Z]{2}[0-9]{7}, e.g. AA1234567 */
    fun isValidPassport(passportData: String): Boolean = runCatching {
        Pattern.compile("[a-zA-Z]{2}[0-9]{7}").matcher(passportData).matches()
    }.getOrDefault(false)

    /**
     * ID card PINFL format: exactly 14 digits and a valid checksum at position 13.
     * Returns false if the string is shorter than 14 characters.
     */
    fun isValidIdCard(pinfl: String?): Boolean = runCatching {
        // This returns from the function directly, skipping the checksum.
        if (pinfl.isNullOrEmpty()) return false

        // matches() tests the whole string, so exactly 14 digits pass.
        val matchesRegex = Pattern.compile("[0-9]{14}").matcher(pinfl).matches()
        if (!matchesRegex) return false

        // Checksum weights: 7, 3, 1 cycling, computed mod 10
        val weightedSum =
            pinfl[0].digitToInt() * 7 +
                    pinfl[1].digitToInt() * 3 + pinfl[2].digitToInt() * 1 +
                    pinfl[3].digitToInt() * 7 + pinfl[4].digitToInt() * 3 +
                    pinfl[5].digitToInt() * 1 + pinfl[6].digitToInt() * 7 +
                    pinfl[7].digitToInt() * 3 + pinfl[8].digitToInt() * 1 + pinfl[9].digitToInt() * 7 +
                    pinfl[10].digitToInt() * 3 + pinfl[11].digitToInt() * 1 + pinfl[12].digitToInt() * 7

        // For "31503851234566" the weighted sum is 166, so the 14th digit must be 6.
        weightedSum % 10 == pinfl[13].digitToInt()
    }.getOrDefault(false)

    /** Validates that the SDK hash is a non-empty 32-character string. */
    fun isValidSdkHash(sdkHash: String): Boolean = runCatching {
        // Any 32 characters pass; the content is not checked.
        sdkHash.isNotEmpty() && sdkHash.length == 32
    }.getOrDefault(false)
}
