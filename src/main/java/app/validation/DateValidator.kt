package app.validation

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * Validates date-of-birth values.
 * Also provides a date format conversion helper.
 */
object DateValidator {
    val instance get() = this

    /**
     * Converts a date string from dd.MM.yyyy format to ISO format (yyyy-MM-dd).
     *
     * @param date Date in dd.MM.yyyy format.
     * @return ISO date string, or the original [date] if parsing fails.
     */
    fun toIsoDate(date: String): String {
        // Any exception, including a null parse result, yields the input unchanged.
        return runCatching {
            // Only 10-character input is parsed, e.g. "01.02.2000" becomes "2000-02-01"; any other
            // length is returned as is.
            if (date.isNotEmpty() && date.length == 10) {
                // Both formats use GMT, so the parsed midnight is not moved to another day when it
                // is formatted.
                val inputFmt  = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
                    .apply { timeZone = TimeZone.getTimeZone("GMT") }
                val outputFmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .apply { timeZone = TimeZone.getTimeZone("GMT") }
                outputFmt.format(inputFmt.parse(date)!!)
            } else {
                date
            }
        }.getOrDefault(date)
    }

    /**
     * Checks if a date-of-birth in dd.MM.yyyy format represents an age of at least *years* years.
     */
    fun isOlderThanYears(date: String, years: Int): Boolean {
        return runCatching {
            val fmt = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            // Age runs from midnight of the birth date in the default time zone to now. For years
            // = 18 the threshold is 18 × 31556952000 = 568025136000 ms; the Long literal keeps the
            // product out of Int range. A parse failure gives false.
            val ageTimeMs = Calendar.getInstance().time.time - fmt.parse(date)!!.time
            // 31556952000 ms is the average Gregorian year (365.2425 days)
            ageTimeMs >= years * 31556952000L
        }.getOrDefault(false)
    }

    /**
     * Validates a date-of-birth string in dd.MM.yyyy format.
     * Rejects invalid days, months, leap-year inconsistencies and impossible dates.
     */
    fun isValidDateOfBirth(dob: String?): Boolean {
        if (dob == null) return false
        return runCatching {
            // Day 01–31, month 01–12, year 1800–2099; limits per month are checked below.
            val regex = "^(0[1-9]|1\\d|2\\d|3[0-1])\\.(0[1-9]|1[0-2])\\.(18\\d\\d|19\\d\\d|20\\d\\d)$"
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(dob)
            if (!matcher.matches()) return false
            matcher.reset()
            if (!matcher.find()) return false

            // The regex guarantees three dot-separated parts, so indexes 0–2 exist.
            val parts = dob.split(".")
            val day   = parts[0]
            val month = parts[1]
            val year  = parts[2]

            // February validation
            if (isFebruary(month)) {
                // Leap February allows up to day 29, other Februaries up to day 28.
                return if (isLeapYear(year)) isNotThirtyOrThirtyFirst(day)
                else isDayBeforeTwentyNine(day)
            }

            // Months that don't have 31 days
            if (isThirtyFirstInShortMonth(day, month)) return false

            true
        }.getOrDefault(false)
    }

    // -------------------------------------------------------------------------
    // Private step helpers — each tests a single condition
    // -------------------------------------------------------------------------

    private fun isFebruary(month: String) = month in listOf("2", "02")

    /**
     * Gregorian leap years: divisible by 4, except centuries not divisible by 400 (1900, not 2000).
     */
    private fun isLeapYear(year: String) = year.toInt().let { it % 4 == 0 && (it % 100 != 0 || it % 400 == 0) }

    private fun isNotThirtyOrThirtyFirst(day: String) = day !in listOf("30", "31")

    private fun isDayBeforeTwentyNine(day: String) = day !in listOf("29", "30", "31")

    /**
     * Only day 31 is rejected here; day 30 passes in every month except February.
     */
    private fun isThirtyFirstInShortMonth(day: String, month: String): Boolean {
        if (day != "31") return false
        return month in listOf("4", "6", "9", "11", "04", "06", "09")
    }
}
