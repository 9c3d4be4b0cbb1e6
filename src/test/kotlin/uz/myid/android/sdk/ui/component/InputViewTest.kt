/*
 * Checks InputView's input masks by typing into the EditText inside its input layout and recording
 * each (complete, text) pair that the callback given to setDateInput or setFormatInput reports.
 * JUnit builds a fresh instance per test, so view and reports start new each time.
 */
package uz.myid.android.sdk.ui.component

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InputViewTest {

    private val view = InputView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
    private val field = InputView.peekInputLayout(view).getChildAt(0) as EditText
    private val reports = mutableListOf<Pair<Boolean, String>>()

    /**
     * Appends one character at a time, so the view reacts to each keystroke as with real typing.
     */
    private fun type(text: String) = text.forEach { field.append(it.toString()) }

    @Test
    fun dateMaskAddsTheDotsAndReportsComplete() {
        view.setDateInput { complete, text -> reports += complete to text }
        type("01")
        // Two digits make the mask add a dot at once; eight digits end as the ten-character
        // 01.02.2000, complete only on the last digit.
        assertEquals("01.", field.text.toString())
        type("022000")
        assertEquals("01.02.2000", field.text.toString())
        assertEquals(false to "01.02.200", reports[reports.size - 2])
        assertEquals(true to "01.02.2000", reports.last())
    }

    @Test
    fun letterModeTakesPassportAndPinflAndDropsOtherChars() {
        view.setFormatInput(false) { complete, text -> reports += complete to text }
        // The Cyrillic letter is dropped, leaving two letters and seven digits, which count as
        // complete.
        type("AA12Ж34567")
        assertEquals(true to "AA1234567", reports.last())
        field.setText("")
        type("31503851234566")
        assertEquals(true to "31503851234566", reports.last())
    }

    @Test
    fun numericModeTakesFourteenDigits() {
        view.setFormatInput(true) { complete, text -> reports += complete to text }
        type("3150385123456")
        assertEquals(false, reports.last().first)
        type("67")
        // Fifteen digits were typed but only fourteen kept: the final 7 is dropped.
        assertEquals("31503851234566", field.text.toString())
        assertEquals(true to "31503851234566", reports.last())
    }
}
