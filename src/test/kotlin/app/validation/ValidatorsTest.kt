/*
 * Checks DocumentValidator and DateValidator on fixed inputs. It covers the passport and PINFL
 * formats, the PINFL check digit, the required SDK hash length and birth dates read from a PINFL.
 * It also covers calendar validity of dd.MM.yyyy dates, conversion to ISO form, and an age check
 * measured from today.
 */
package app.validation

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ValidatorsTest {
    @Test
    fun documentChecks() {
        assertTrue(DocumentValidator.isValidPassport("AA1234567"))
        // The same nine characters are rejected when only one letter leads.
        assertFalse(DocumentValidator.isValidPassport("A12345678"))
        // The two values differ only in the last digit, so the check digit alone decides;
        // isValidDocument accepts a valid PINFL as well.
        assertTrue(DocumentValidator.isValidIdCard("31503851234566"))
        assertFalse(DocumentValidator.isValidIdCard("31503851234567"))
        assertTrue(DocumentValidator.isValidDocument("31503851234566"))
        // Exactly 32 characters pass and 31 fail.
        assertTrue(DocumentValidator.isValidSdkHash("a".repeat(32)))
        assertFalse(DocumentValidator.isValidSdkHash("a".repeat(31)))
    }

    @Test
    fun pinflGivesBirthDate() {
        // The first digit picks the century, and the next six give day, month and two-digit year:
        // 1 then 150385 gives 15.03.1885, 3 gives 1985, and 6 with 150305 gives 2005. Input that
        // is too short gives "".
        assertEquals("15.03.1885", DocumentValidator.pinflToBirthDate("11503851234566"))
        assertEquals("15.03.1985", DocumentValidator.pinflToBirthDate("31503851234566"))
        assertEquals("15.03.2005", DocumentValidator.pinflToBirthDate("61503051234566"))
        assertEquals("", DocumentValidator.pinflToBirthDate("31503"))
    }

    @Test
    fun dateChecks() {
        // 2000 is a leap year and 2001 is not, April has 30 days, and day and month must have two
        // digits.
        assertTrue(DateValidator.isValidDateOfBirth("29.02.2000"))
        assertFalse(DateValidator.isValidDateOfBirth("29.02.2001"))
        assertFalse(DateValidator.isValidDateOfBirth("31.04.2000"))
        assertTrue(DateValidator.isValidDateOfBirth("30.04.2000"))
        assertFalse(DateValidator.isValidDateOfBirth("1.4.2000"))
        // dd.MM.yyyy becomes yyyy-MM-dd, and input not in that form comes back unchanged.
        assertEquals("2000-02-01", DateValidator.toIsoDate("01.02.2000"))
        assertEquals("1.2.2000", DateValidator.toIsoDate("1.2.2000"))
    }

    @Test
    fun ageBoundary() {
        val fmt = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        // Today minus the given years, then shifted by days; ±2 days puts the date clearly on each
        // side of the birthday, away from the exact day.
        fun yearsAgo(years: Int, days: Int) = Calendar.getInstance().run {
            add(Calendar.YEAR, -years); add(Calendar.DAY_OF_MONTH, days); fmt.format(time)
        }
        assertTrue(DateValidator.isOlderThanYears(yearsAgo(18, -2), 18))
        assertFalse(DateValidator.isOlderThanYears(yearsAgo(18, 2), 18))
        // An unparseable date counts as not old enough.
        assertFalse(DateValidator.isOlderThanYears("bad", 18))
    }
}
